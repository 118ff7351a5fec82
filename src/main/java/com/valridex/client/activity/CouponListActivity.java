/*
 * Shows the user's parking coupons in a RecyclerView and runs in one of two modes, picked in
 * initViews from the launching intent. In browse mode it loads all valid coupons, and
 * closeActivity opens a code-exchange dialog. In select mode, entered when both an order park id
 * and a pay amount are supplied, it loads only coupons usable for that order, and it returns a
 * coupon to the caller as an activity result. Each load sends one InfoPost to the gateway through
 * ApiClient and parses the reply as ValidLuckyMoney. On success it refills the coupons list that
 * the adapter was built with, notifies the adapter, and then asks the server to mark the coupons
 * read. The adapter calls onItemSelect for each row to bind it.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.HeaderFooterAdapter;
import http.ApiClient;
import app.AppConfig;
import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import app.ui2.EasyAlertDialog;
import app.widget.ExchangeDialog;

import com.valridex.client.R;
import com.valridex.client.model.CouponInfo;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.ValidLuckyMoney;

import json.JsonUtils;

import util.DateUtils;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseTemplateActivity
        implements HeaderFooterAdapter.OnItemSelectListener,
                   HeaderFooterAdapter.OnItemClickListener
{
    /**
     * Empty-state label. Only the browse-mode load changes it: hidden when coupons arrive, shown
     * when the reply has no coupons. The select-mode load never touches it.
     */
    private TextView noDataView;

    /**
     * Passed to the adapter's constructor in initViews. The loaders refill this same instance with
     * clear then addAll and then call notifyDataSetChanged. onItemSelect indexes it by adapter
     * position.
     */
    private List<CouponInfo> coupons;
    private HeaderFooterAdapter<CouponInfo> adapter;

    /**
     * Posts the 50 ms delayed keyboard-hide runnables from the exchange dialog callbacks.
     */
    private Handler delayHandler;

    /**
     * True only when initViews found both order extras. It picks the closeActivity branch and
     * decides whether a row's select area gets a click listener.
     */
    private boolean selectMode;

    /**
     * Built from the application context in onCreate. All four requests in this class go through
     * it, each to the same gateway address.
     */
    private ApiClient apiClient;

    /**
     * In select mode, closeActivity returns RESULT_OK with the literal id "wu" and an empty amount
     * and channel limit. These are the same extras keys that selectCoupon fills, so the caller
     * always receives one shape of result. In browse mode it shows the exchange dialog instead and
     * the activity stays open.
     */
    @Override
    protected void closeActivity() {
        if (this.selectMode) {
            // 订单传入的优惠券选择列表，跳转回去
            Intent data = new Intent();
            data.putExtra("isCouponList", true);
            data.putExtra("luckyMoneyId", "wu");
            data.putExtra("luckyMoneyAmount", "");
            data.putExtra("payChannelLimit", "");
            setResult(RESULT_OK, data);
            this.finish();
        }
        else {
            // 优惠券列表，弹出兑换对话框
            final ExchangeDialog exchangeDialog = new ExchangeDialog(this);
            exchangeDialog.setCallback(new ExchangeDialog.ExchangeCallback() {
                @Override
                public void onClose() {
                    exchangeDialog.dismiss();

                    // Hides the keyboard 50 ms after dismiss(), on a later message, once the
                    // dialog has been taken down.
                    getDelayHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboardAfterDismiss();
                        }
                    }, 50L);
                }

                @Override
                public void onInputChanged(String cardNo) {

                }

                @Override
                public void onConfirm(String exCode) {
                    // An empty or null code shows an error dialog and returns before dismiss(), so
                    // the exchange dialog stays open for another try.
                    if (StringUtils.isEmptyOrNull(exCode)) {
                        createDialog("请输入正确的兑换码", 5);
                        return;
                    }

                    exchangeDialog.dismiss();

                    // The keyboard hide is queued before the request starts. exchangeCoupon is
                    // asynchronous, and its result is handled in its own callback.
                    getDelayHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboardAfterExchange();
                        }
                    }, 50L);

                    // Runs after the dialog is dismissed. On a "0" reply, exchangeCoupon reloads
                    // the list itself.
                    exchangeCoupon(exCode);
                }

                // 内部方法
                private void hideKeyboardAfterDismiss() {
                    CouponListActivity.this.hideKeyboard();
                }

                private void hideKeyboardAfterExchange() {
                    CouponListActivity.this.hideKeyboard();
                }
            });
            exchangeDialog.show();
        }
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    /**
     * Called by the adapter for each row with the row view and its position, which must be a valid
     * index into coupons. The method binds every field and sets the row's click listeners on each
     * call, so a recycled row view gets listeners for its current coupon.
     */
    @Override
    public void onItemSelect(View v, int position) {
        CouponInfo info = coupons.get(position);

        TextView couponNameTxt = v.findViewById(R.id.coupon_item_couponname);
        TextView endTimeTxt = v.findViewById(R.id.coupon_item_endtime);
        TextView luckyMoneyAmountTxt = v.findViewById(R.id.coupon_item_luckymoneyamount);
        TextView parkNameTxt = v.findViewById(R.id.coupon_item_parkname);
        TextView minPayAmountTxt = v.findViewById(R.id.coupon_item_minpayamount);
        RelativeLayout couponExplainLayout = v.findViewById(R.id.coupon_item_explain);
        RelativeLayout couponSelectLayout = v.findViewById(R.id.coupon_item_rl);
        ImageView ivSelect = v.findViewById(R.id.coupon_item_select);

        String readState = info.getReadState();
        // A read state of exactly "0" hides the select icon. Null, empty or any other value, for
        // example "1", shows it.
        if (!StringUtils.isEmptyOrNull(readState) && readState.equals("0")) {
            ivSelect.setVisibility(View.GONE);
        }
        else {
            ivSelect.setVisibility(View.VISIBLE);
        }
        couponNameTxt.setText(info.getLuckymoneyName());
        endTimeTxt.setText("有效期至" + DateUtils.formatStringDate(info.getEndDate(), "yy年MM月dd日"));
        luckyMoneyAmountTxt.setText(StringUtils.formatFloatString(info.getLuckymoneyAmount()));
        String parkName = info.getParkName();
        if (StringUtils.isEmptyOrNull(parkName)) {
            parkNameTxt.setText("全部停车场可用");
        }
        else {
            // The park name gets the "available" suffix before the limit of 20 is applied. A null
            // or empty name shows the all-parks text instead.
            parkNameTxt.setText(StringUtils.truncate(parkName + "可用", 20));
        }
        String minPayAmount = info.getMinPayAmount();
        // The threshold line appears only when the parsed amount is above zero. For example, "10"
        // shows the formatted amount inside the "above" wording, while "0" shows the no-minimum
        // text.
        if (StringUtils.toFloat(minPayAmount) > 0f) {
            minPayAmountTxt.setText("停车费用" + StringUtils.formatFloatString(minPayAmount) + "元以上");
        }
        else {
            minPayAmountTxt.setText("无停车费最低限制");
        }
        couponExplainLayout.setOnClickListener(v1 -> {
            openCouponDetail(info, v1);
        });

        // Browse-mode rows get no listener on the select area. The mode is fixed after initViews,
        // so every bind in one activity behaves the same way.
        if (selectMode) {   // 选择模式下点击即选中
            couponSelectLayout.setOnClickListener(v1 -> {
                selectCoupon(info, v1);
            });
        }
    }

    /**
     * apiClient, delayHandler and selectMode are set before initViews. initViews starts a request
     * through apiClient at once and may set selectMode to true. If selectMode were assigned after
     * initViews, it would overwrite that true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);

        apiClient = new ApiClient(getApplicationContext());

        // Created on the main thread, so the posted keyboard-hide callbacks run there.
        delayHandler = new Handler();

        selectMode = false;

        initViews();
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

    // 内部方法
    // 优惠券列表的初始化，取用户所有可用优惠券
    private void loadValidCoupons() {
        // Asks for all of the user's valid coupons (command luckyMoney, method
        // getValidLuckyMoney). Topic and user id come from appData.
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("luckyMoney");
        infoPost.setMethod("getValidLuckyMoney");
        infoPost.setPlatform("android");
        infoPost.setTopic(appData.getTopic());
        infoPost.setUserId(appData.getUserId());

        // Both callbacks below dismiss this loading indicator before they do anything else.
        this.showLoading("加载中", false);

        this.apiClient.post("https://api.parking.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                new StringBuilder().append("查询用户所有可用红包---").append(result);

                ValidLuckyMoney validLuckyMoney = JsonUtils.fromJson(result, ValidLuckyMoney.class);
                // isSuccess "0" means success. For "1", errorMSG is read from the raw reply and
                // shown in a tip dialog only if it is non-empty. Any other value shows a generic
                // toast.
                switch (validLuckyMoney.getIsSuccess()) {
                    case "0":
                        List<CouponInfo> couponInfos = validLuckyMoney.getCouponInfo();
                        // A non-empty list replaces the shown rows. A null or empty list only
                        // shows the empty-state label.
                        if (couponInfos != null && couponInfos.size() > 0) {
                            getNoDataView().setVisibility(View.INVISIBLE);
                            getCoupons().clear();
                            getCoupons().addAll(couponInfos);
                            getAdapter().notifyDataSetChanged();
                        }
                        else {
                            getNoDataView().setVisibility(View.VISIBLE);
                        }

                        // Marks coupons read after every "0" reply, including an empty one.
                        refreshReadMarks();
                        break;
                    case "1":
                        String errorMSG = getJsonValue(result, "errorMSG");
                        if (!StringUtils.isEmptyOrNull(errorMSG)) {
                            showTipDialog(errorMSG, 5);
                        }
                        break;
                    default:
                        showToast("未知异常");
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    // 选择模式下的列表初始化
    private void loadLuckyMoneyForOrder(String parkid, String payAmount) {
        // Asks for coupons usable for one order (method getOrderLuckyMoney), sending the park id,
        // the pay amount and a fixed scene type. The list comes from getLuckyMoneys rather than
        // getCouponInfo. Read marking happens only when that list is non-empty.
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("luckyMoney");
        infoPost.setMethod("getOrderLuckyMoney");
        infoPost.setParkId(parkid);
        infoPost.setPayAmount(payAmount);
        infoPost.setSceneType("payGroupPayPark");
        infoPost.setPlatform("android");
        infoPost.setTopic(appData.getTopic());
        infoPost.setUserId(appData.getUserId());

        this.showLoading("加载中", false);

        this.apiClient.post("https://api.parking.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                new StringBuilder().append("查询当前订单可用红包---").append(result);

                ValidLuckyMoney validLuckyMoney = JsonUtils.fromJson(result, ValidLuckyMoney.class);
                switch (validLuckyMoney.getIsSuccess()) {
                    case "0":
                        List<CouponInfo> couponInfos = validLuckyMoney.getLuckyMoneys();
                        if (couponInfos != null && couponInfos.size() > 0) {
                            getCoupons().clear();
                            getCoupons().addAll(couponInfos);
                            getAdapter().notifyDataSetChanged();

                            refreshReadMarks();
                        }
                        break;
                    case "1":
                        String errorMSG = getJsonValue(result, "errorMSG");
                        if (!StringUtils.isEmptyOrNull(errorMSG)) {
                            showTipDialog(errorMSG, 5);
                        }
                        break;
                    default:
                        showToast("未知异常");
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    // 标记列表为已读
    private void refreshReadMarks() {
        // Tells the server to mark the user's coupons read (method readByUserId). It shows no
        // loading indicator. Its reply leaves the screen unchanged for both "0" and "1", and only
        // a network failure is reported to the user.
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("luckyMoney");
        infoPost.setMethod("readByUserId");
        infoPost.setTopic(appData.getTopic());
        infoPost.setUserId(appData.getUserId());

        this.apiClient.post("https://api.parking.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                new StringBuilder().append("标记用户所有未读停车券为已读状态---").append(result);

                ValidLuckyMoney validLuckyMoney = JsonUtils.fromJson(result, ValidLuckyMoney.class);
                switch (validLuckyMoney.getIsSuccess()) {
                    case "0":
                        break;
                    case "1":
                        break;
                    default:
                }
            }

            @Override
            public void onFailure(String error) {
                showNetworkError();
            }
        });
    }

    private void exchangeCoupon(String code) {
        // Redeems a code through command wallet, method exchange.
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("wallet");
        infoPost.setMethod("exchange");
        infoPost.setCode(code);
        infoPost.setTopic(appData.getTopic());
        infoPost.setUserId(appData.getUserId());

        this.showLoading("加载中", false);

        this.apiClient.post("https://api.parking.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                new StringBuilder().append("兑换优惠券---").append(result);

                ValidLuckyMoney validLuckyMoney = JsonUtils.fromJson(result, ValidLuckyMoney.class);
                switch (validLuckyMoney.getIsSuccess()) {
                    // On success the confirmation dialog appears and loadValidCoupons runs at the
                    // same time. That reload shows its own loading indicator and triggers read
                    // marking again.
                    case "0":
                        // 兑换成功
                        EasyAlertDialog successDialog = new EasyAlertDialog(CouponListActivity.this, 3);
                        successDialog.setMessage("兑换成功");
                        successDialog.setConfirmText("知道了");
                        successDialog.setConfirmListener(listenerDialog -> {
                            dismissSuccessDialog(listenerDialog);
                        });
                        successDialog.show();

                        // 刷新优惠券列表
                        loadValidCoupons();
                        break;
                    case "1":
                        // When errorMSG is empty or missing, a "1" reply shows nothing at all.
                        String errorMSG = getJsonValue(result, "errorMSG");
                        if (!StringUtils.isEmptyOrNull(errorMSG)) {
                            EasyAlertDialog errorDialog = new EasyAlertDialog(CouponListActivity.this, 5);
                            errorDialog.setMessage(errorMSG);
                            errorDialog.setConfirmText("知道了");
                            errorDialog.setConfirmListener(listenerDialog -> {
                                dismissErrorDialog(listenerDialog);
                            });
                            errorDialog.show();
                        }
                        break;
                    default:
                        showToast("未知异常");
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }

            // 内部方法
            private void dismissSuccessDialog(EasyAlertDialog d) {
                d.dismiss();
            }

            private void dismissErrorDialog(EasyAlertDialog d) {
                d.dismiss();
            }
        });
    }

    /**
     * Returns the tapped coupon's id, amount and pay-channel limit under the keys that
     * closeActivity also uses, then finishes. The view argument is not read.
     */
    private void selectCoupon(CouponInfo info, View v) {
        Intent data = new Intent();
        data.putExtra("isCouponList", true);

        String id = info.getAmLuckymoneyId();
        String amount = info.getLuckymoneyAmount();
        String payChannelLimit = info.getPayChannelLimit();
        data.putExtra("luckyMoneyId", id);
        data.putExtra("luckyMoneyAmount", amount);
        data.putExtra("payChannelLimit", payChannelLimit);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The detail address is AppConfig.couponExplainUrl with the coupon id appended directly, with
     * no separator added. It is passed as the "html" extra to PublishActivity.
     */
    private void openCouponDetail(CouponInfo info, View v) {
        Intent i = new Intent(getApplicationContext(), PublishActivity.class);
        i.putExtra("html", AppConfig.couponExplainUrl + info.getAmLuckymoneyId());
        startActivitySafely(i);
    }

    private void initViews() {
        setTitle("停车券");

        coupons = new ArrayList<>();

        RecyclerView recView = (RecyclerView) findViewById(R.id.coupon_list_recyclerView);
        noDataView = (TextView) findViewById(R.id.coupon_list_no_data);
        recView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new HeaderFooterAdapter<>(getApplicationContext(), coupons, R.layout.couponinfo_item);
        adapter.setSelectListener(this);
        adapter.setClickListener(this);
        recView.setAdapter(adapter);

        // 是优惠券列表还是订单优惠券列表
        Intent intent = getIntent();
        final String parkid = intent.getStringExtra("parkInfoId");
        final String payAmount = intent.getStringExtra("payAmount");
        // Both extras are needed for select mode. For example, a park id with an empty pay amount
        // falls back to browse mode.
        if (StringUtils.isEmptyOrNull(parkid) || StringUtils.isEmptyOrNull(payAmount)) {
            // 优惠券列表
            setRightTextColored("兑换", "#07c4dd");
            loadValidCoupons();
        }
        else {
            // 订单传入的优惠券选择列表
            setRightTextColored("不使用", "#07c4dd");
            // Set before the load starts, so rows bound from its reply already see select mode.
            selectMode = true;
            loadLuckyMoneyForOrder(parkid, payAmount);
        }
    }

    // getters
    HeaderFooterAdapter<CouponInfo> getAdapter() {
        return adapter;
    }

    List<CouponInfo> getCoupons() {
        return coupons;
    }

    TextView getNoDataView() {
        return noDataView;
    }

    Handler getDelayHandler() {
        return delayHandler;
    }
}
