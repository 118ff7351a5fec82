/*
 * Runs a top-up screen: a three-column grid of preset amounts whose last cell takes a typed
 * amount, a list of payment channels, and a total text whose value is what gets submitted. Amount
 * and channel data come either from two JSON intent extras or from one batched gateway request,
 * and bindRechargeData builds both lists from them. On submit, the total is checked against the
 * unpaid credit (maxCredit minus credit, reloaded by loadWallet on every resume), then a wallet
 * topup request is posted; channel 3048 first queries a signing state. A successful topup hands
 * the returned secuParam to PayManager, whose results come back through the inner PayCallback.
 */
package com.valridex.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.HeaderFooterAdapter;
import core.AppContext;
import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import app.ui2.EasyAlertDialog;
import app.ui2.GifLoadingDialog;
import json.JsonUtils;
import http.ApiClient;
import pay.PayManager;
import pay.PayWayListView;
import app.prefs.UserPrefs;
import app.DecimalInputFilter;
import app.Logger;
import app.StatusBarUtils;
import util.DecimalUtils;
import util.StringUtils;
import app.widget.GridSpacingDecoration;
import app.widget.PayDialog;

import com.tencent.bugly.crashreport.CrashReport;
import com.valridex.client.R;
import com.valridex.client.model.AutoPayState;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.PayModel;
import com.valridex.client.model.PayWayList;
import com.valridex.client.model.RechargeAmount;
import com.valridex.client.model.RechargeAmountBean;
import com.valridex.client.model.ResultsJson;
import com.valridex.client.model.UserInfo;
import com.valridex.client.model.ValidLuckyMoney;
import com.valridex.client.model.WalletInfo;
import com.valridex.client.view.LinearListLayout;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseTemplateActivity implements View.OnClickListener, HeaderFooterAdapter.OnItemSelectListener, HeaderFooterAdapter.OnItemClickListener {

    /**
     * The typed-amount cell's EditText, kept by onItemSelect when it binds the item whose text
     * contains "其他"; closeActivity clears it only once it is set.
     */
    private EditText customAmountEdit;
    /**
     * Created on the first submit and reused afterwards, so the amount and channel it holds are
     * those of the latest submit.
     */
    PayCallback payCallback;
    private ApiClient apiClient;
    /**
     * Shown only for channel 3048 in place of the plain loading; every path that closes it also
     * sets it to null, so a null check tells whether it is up.
     */
    GifLoadingDialog gifLoadingDialog;
    /**
     * Created on the first submit, with payCallback attached only then; onActivityResult and
     * onDestroy skip it while it is still null.
     */
    PayManager payManager;
    /**
     * Built in initViews; every request reads the user id and topic from it, and loadWallet writes
     * the wallet figures back into it.
     */
    private UserPrefs sessionStore;
    private Handler mainHandler;

    /**
     * Rebuilt every time closeActivity runs; requestExchange dismisses it only when the exchange
     * succeeds.
     */
    private PayDialog exchangeDialog; // 兑换码

    /**
     * Null until bindRechargeData fills it. Several methods treat its last element as the
     * typed-amount cell and reuse that element's amount text as the cell's hint.
     */
    private List<RechargeAmount> rechargeAmounts;

    private RecyclerView amountList;
    private LinearLayout submitLayout;
    /**
     * Holds the amount that submitTopup sends. Its text is also what enables or disables
     * submitLayout.
     */
    private TextView amountView;
    /**
     * Credit figures from loadWallet. validateAndRecharge treats maxCredit minus credit as the
     * unpaid amount; they stay "" until a wallet response arrives.
     */
    private String credit = "";
    /**
     * Lets onItemSelect preselect position 1 only once. The "continue" button of the success
     * dialog sets it back to true before the grid rebinds.
     */
    private boolean firstSelection = true; // 第一次选择
    // 金额已选中按钮
    private TextView selectedAmountView = null;
    // 已经被选中的金额框
    private EditText selectedEditText = null;
    private String maxCredit = "";
    /**
     * Filled by onChannelSelected. While it is empty, onClick ignores the submit button.
     */
    private String payChannel = "";
    private HeaderFooterAdapter amountAdapter;

    /**
     * Posts a wallet exchange request with the code and the session's user id and topic. Status
     * "0" closes the exchange dialog and shows a success notice. Status "1" shows errorMSG only
     * when it is non-empty, and any other status shows a toast.
     */
    private void requestExchange(String code) {
        InfoPost infoPost = new InfoPost();;

        infoPost.setCommand("wallet");
        infoPost.setMethod("exchange");
        infoPost.setCode(code);
        infoPost.setTopic(sessionStore.getTopic());
        infoPost.setUserId(sessionStore.getUserId());

        showLoading("加载中", false);// 正在加载
        apiClient.request("https://api.gateway.example/tcserver/gateway", new InfoPost[]{infoPost},
                new ResponseCallback() {

                    @Override
                    public void onSuccess(String json) {
                        dismissLoading(); // 隐藏加载
                        new StringBuilder().append("兑换余额---").append(json);
                        ValidLuckyMoney result = JsonUtils.fromJson(json, ValidLuckyMoney.class);
                        // The status is compared as a string here, so the case labels are quoted;
                        // the WalletInfo status in loadWallet is an int.
                        switch (result.getIsSuccess()) {
                            case "0":
                                exchangeDialog.dismiss();

                                EasyAlertDialog dialog = new EasyAlertDialog(RechargeActivity.this, 5);
                                dialog.setMessage("兑换成功");
                                dialog.setConfirmText("知道了");
                                dialog.setConfirmListener(d -> d.dismiss());
                                dialog.show();
                                break;
                            case "1":
                                // errorMSG is read from the raw JSON by key, not from the parsed
                                // ValidLuckyMoney.
                                String errorMsg = getJsonValue(json, "errorMSG");
                                if (!StringUtils.isEmptyOrNull(errorMsg)) {
                                    EasyAlertDialog errorDialog = new EasyAlertDialog(RechargeActivity.this, 5);
                                    errorDialog.setMessage(errorMsg);
                                    errorDialog.setConfirmText("知道了");
                                    errorDialog.setConfirmListener(d -> d.dismiss());
                                    errorDialog.show();
                                }
                                break;
                            default:
                                showToast("未知异常");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        dismissLoading(); // 隐藏加载
                        showNetworkError();
                    }
                });
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

    /**
     * Fetches the wallet. On status 0 it copies balance, credit line, red-packet count and score
     * into sessionStore and keeps maxCredit and credit for validateAndRecharge. onResume calls it,
     * so the figures are refreshed each time the screen comes back, for example after a payment or
     * signing screen.
     */
    private void loadWallet() {
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("wallet");
        infoPost.setMethod("getWallet");
        infoPost.setUserId(sessionStore.getStringOrEmpty("userid"));
        infoPost.setTopic(sessionStore.getStringOrEmpty("topic"));

        apiClient.requestWithTag(getClass().getName(), "https://api.gateway.example/tcserver/gateway", new InfoPost[]{infoPost},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        dismissLoading(); // 隐藏加载
                        WalletInfo result = JsonUtils.fromJson(json, WalletInfo.class);
                        Logger.logDebug("用户钱包信息返回值:----" + json);
                        switch (result.getIsSuccess()) {
                            case 0: // 钱包信息获取成功
                                // When userInfo is null, the earlier maxCredit and credit are
                                // kept.
                                if (result.getUserInfo() != null) {
                                    UserInfo userInfo = result.getUserInfo();
                                    sessionStore.setString("balance",
                                            userInfo.getRealBalance()); // 余额
                                    sessionStore.setString("creditline",
                                            userInfo.getCreditLine()); // 透支额度
                                    sessionStore.setString(
                                            "luckymoneycount", userInfo.getLuckyMoneyCount()); // 红包张数
                                    sessionStore.setString(
                                            "score", userInfo.getScore()); // 积分
                                    // Example: maxCredit "50.00" and credit "20.00" give an unpaid
                                    // amount of 30.00 in validateAndRecharge.
                                    maxCredit = userInfo.getMaxCredit();
                                    credit = userInfo.getCredit();
                                }
                                break;
                            case 1:
                                showTipDialog(result.getErrorMSG(), 6);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        dismissLoading(); // 隐藏加载
                        showNetworkError();

                    }
                });
    }

    /**
     * 初始化
     */
    private void initViews() {
        setTitle("账户充值");
        setRightTextColored("兑换", "#07c4dd");
        backText.setVisibility(View.GONE);

        submitLayout = (LinearLayout) findViewById(R.id.activity_recharge_submit);
        amountView = (TextView) findViewById(R.id.activity_recharge_editText_verify);
        // Must be created before any request below; loadRechargeConfig reads the user id and topic
        // from it.
        sessionStore = new UserPrefs(getApplicationContext());

        // "0.00" is not empty, so the submit layout starts enabled; validateAndRecharge is what
        // rejects a zero amount.
        amountView.setText("0.00");

        amountView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty or all-blank text disables submit; any other text, including
                // invalid numbers, leaves it enabled.
                if (amountView.getText().toString().trim().length() == 0) {
                    submitLayout.setEnabled(false);
                } else {
                    submitLayout.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });

        Intent intent = getIntent();
        String amountJson = intent.getStringExtra("rechargeAmounts");
        String payListJson = intent.getStringExtra("payWayList");
        // Both extras must be non-empty to skip the network. If either one is missing, both lists
        // are fetched again.
        if (!StringUtils.isEmptyOrNull(amountJson) && !StringUtils.isEmptyOrNull(payListJson)) {
            // 绑定充值数据
            bindRechargeData(amountJson, payListJson);
        } else {
            // 获取充值金额列表和支付列表
            loadRechargeConfig();
        }
    }

    @Override
    protected void onLayoutReady() {
        mainHandler = new Handler();
        // The layout must be set before initViews, which looks up its views. mainHandler must also
        // exist before closeActivity posts to it.
        setContentView(R.layout.activity_recharge);
        apiClient = new ApiClient(getApplicationContext());

        initViews();
    }

    /**
     * Calls fetchSePayInfo on a separate PayManager, not the one submitTopup creates. Any
     * exception is printed and reported to Bugly, so screen setup goes on.
     */
    @Override
    protected void onDelayedInit() {
        try {
            new PayManager().fetchSePayInfo(AppContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void closeActivity() {

        // Resets the typed-amount cell: text cleared, cursor hidden, hint set back to the last
        // item's amount text. This needs rechargeAmounts to be bound already.
        if (customAmountEdit != null) {
            customAmountEdit.setCursorVisible(false);
            customAmountEdit.getText().clear();
            customAmountEdit.setHint(rechargeAmounts.get(rechargeAmounts.size() - 1).getAmount());
        }
        hideKeyboard();

        // A fresh dialog and callback are made on each call, so no input from an earlier dialog
        // carries over.
        exchangeDialog = new PayDialog(this);
        exchangeDialog.setCallback(new PayDialog.PayCallback() {
            @Override
            public void onInputChanged(String secuPwd) {

            }

            @Override
            public void onConfirm(String code) {
                // An empty code shows a tip and returns, leaving the dialog open so the user can
                // enter it again.
                if (StringUtils.isEmptyOrNull(code)) {
                    showTipDialog("请输入正确的兑换码", 5);
                    return;
                }
                // Hiding the keyboard is posted 50 ms ahead on mainHandler, while the exchange
                // request starts at once.
                mainHandler.postDelayed(this::hideKeyboardAfterCode, 50L);
                // 正在加载
                requestExchange(code);
            }

            @Override
            public void onClose() {
                // The dialog is dismissed first, then hiding the keyboard is posted with the same
                // 50 ms delay.
                exchangeDialog.dismiss();
                mainHandler.postDelayed(this::hideKeyboardAfterCancel, 50L);
            }

            private void hideKeyboardAfterCode() {
                hideKeyboard();//隐藏软件盘
            }

            private void hideKeyboardAfterCancel() {
                hideKeyboard();//隐藏软件盘
            }
        });

        exchangeDialog.show();
    }

    /**
     * Any touch on a cell's EditText is sent on as a click on the last position, so that cell gets
     * the selected look and its EditText is activated. Returning false leaves the touch
     * unconsumed, so the EditText still gets focus and the cursor.
     */
    private boolean onItemTouch(View view, View v, MotionEvent event) {
        onItemClick(view, rechargeAmounts.size() - 1);// 充值方式那里执行点击回调
        return false;
    }

    /**
     * Called for each bound cell. The cell whose amount text contains "其他" shows an EditText with
     * a decimal filter, and its typed value is copied, formatted to two decimals, into amountView.
     * Every other cell shows a label "<amount>元" in the unselected color and background.
     */
    @Override
    public void onItemSelect(View view, int position) {
        final EditText amountEdit = (EditText) view.findViewById(R.id.recharge_item_amount);
        final TextView amountLabel = (TextView) view.findViewById(R.id.recharge_item_tv_amount);
        // The listener is set on every cell's EditText, but only the typed-amount cell makes its
        // EditText visible.
        amountEdit.setOnTouchListener((view1, event) -> RechargeActivity.this.onItemTouch(view, view1, event));
        final String amountText = rechargeAmounts.get(position).getAmount();
        if (amountText.contains("其他")) {
            customAmountEdit = amountEdit;
            amountLabel.setVisibility(View.GONE);
            amountEdit.setVisibility(View.VISIBLE);
            amountEdit.setHint(amountText);
            amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});

            amountEdit.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    String amount = amountEdit.getText().toString().trim();
                    amountView.setText(StringUtils.formatTwoDecimals(amount));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            // 数据之前的样式
            amountEdit.setVisibility(View.GONE);
            amountLabel.setVisibility(View.VISIBLE);
            amountLabel.setText(amountText + "元");
            amountLabel.setTextColor(Color.parseColor("#07c4dd"));
            amountLabel.setBackgroundResource(R.drawable.bg_wallet_amount_selector);
        }

        // Position 1 is the second item, the middle of the first grid row. It gets the selected
        // look and its amount becomes the total, only on the first bind after firstSelection is
        // set.
        if (position == 1 && firstSelection) {
            firstSelection = false;
            // Storing the label here lets onItemClick restore its look when another cell is
            // tapped.
            selectedAmountView = amountLabel;
            amountView.setText(StringUtils.formatTwoDecimals(amountText));
            amountLabel.setTextColor(Color.parseColor("#ffffff"));
            amountLabel
                    .setBackgroundResource(R.drawable.bg_wallet_amount_pre);
        }

    }

    /**
     * Restores the previous label's look, applies the selected look to the tapped one, and resets
     * the typed cell if it was active. The last position activates the typed cell with the total
     * at "0.00"; any other amount text becomes the total.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (selectedAmountView != null) {
            selectedAmountView.setTextColor(Color.parseColor("#07c4dd"));
            selectedAmountView.setBackgroundResource(R.drawable.bg_wallet_amount);
        }
        selectedAmountView = (TextView) view.findViewById(R.id.recharge_item_tv_amount);
        selectedAmountView.setTextColor(Color.parseColor("#ffffff"));
        selectedAmountView.setBackgroundResource(R.drawable.bg_wallet_amount_pre);

        // selectedEditText is never set back to null. Once the typed cell has been used, every
        // later click clears it and hides the keyboard; tapping the typed cell again activates it
        // anew just below.
        if (selectedEditText != null) {
            selectedEditText.getText().clear();
            selectedEditText.setCursorVisible(false);
            selectedEditText.setHint(rechargeAmounts.get(rechargeAmounts.size() - 1).getAmount());
            hideKeyboard();
        }
        // The typed cell is found by position (the last one), while the check on the amount text
        // below uses "其他". Both rely on the last item being the "其他" entry.
        if (position == (rechargeAmounts.size() - 1)) {
            EditText amountEdit = (EditText) view.findViewById(R.id.recharge_item_amount);
            amountEdit.setFocusable(true);
            amountEdit.setCursorVisible(true);
            amountEdit.setHint("");
            amountView.setText("0.00");
            selectedEditText = amountEdit;
        }

        String amountText = rechargeAmounts.get(position).getAmount();
        if (!amountText.contains("其他"))
            amountView.setText(StringUtils.formatTwoDecimals(amountText));
    }

    /**
     * Rejects an empty total and a total of zero or less. Then compares the total with the unpaid
     * amount maxCredit minus credit. Example: unpaid 30.00 and a total of 10 shows the notice, and
     * dismissing it sets the total to 30.00. The user must submit again, and 30 is not below 30,
     * so it goes on to startRecharge. A total of 40 goes on at once.
     */
    private void validateAndRecharge() {
        if ("".equals(amountView.getText().toString().trim())) {
            showToastDialog("充值金额不能为空", 1);
        } else {
            double amount = 0d;
            try {
                amount = Double.parseDouble(amountView.getText().toString().trim());

                if (amount <= 0) {
                    showToastDialog("请输入正确金额", 1);
                    return;
                }
            } catch (Exception e) {
                showToastDialog("请输入正确金额", 1);
                e.printStackTrace();
            }

            // subtract2 gives the unpaid amount as a number for the comparison; the message and
            // fillUnpaidAmount use the two-decimal string from subtractScaled.
            double dCredit = DecimalUtils.subtract2(maxCredit, credit).doubleValue();
            new StringBuilder().append("dCredit-----------").append(dCredit);
            if (dCredit > 0 && StringUtils.toDouble(amountView.getText().toString().trim()) < dCredit) {
                EasyAlertDialog dialog = new EasyAlertDialog(this, 1);
                dialog.setMessage("您当前有" + DecimalUtils.subtractScaled(maxCredit, credit, 2)
                        + "元未支付，充值后将为您自动支付，请确保充值金额大于未支付金额。");
                dialog.setDismissListener(dlg -> fillUnpaidAmount(dlg));
                dialog.show();
            } else {
                startRecharge(payChannel);
            }
        }
    }

    /**
     * Runs when the unpaid-amount notice is dismissed. It only changes the total and does not
     * start a recharge.
     */
    private void fillUnpaidAmount(DialogInterface dialog) {
        final String unpaidAmount = StringUtils.formatTwoDecimals(DecimalUtils.subtractScaled(maxCredit, credit, 2));
        amountView.setText(unpaidAmount);
    }

    /**
     * Channel 3048 first asks for the signing state, keeping the plain loading shown. Signed
     * ("true") goes on to submitTopup, and anything else closes the loading and opens
     * AddBankCardActivity. Every other channel calls submitTopup directly.
     */
    private void startRecharge(String channelId) {
        if (channelId.equals(String.valueOf(3048))) {
            showLoading("加载中", false);
            // 1.先获取自动缴费签约状态
            InfoPost autoPayStatePost = new InfoPost();
            autoPayStatePost.setCommand("wallet");
            autoPayStatePost.setMethod("getAutoPayState");
            autoPayStatePost.setSignType(String.valueOf(3048));
            autoPayStatePost.setUserId(sessionStore.getUserId());
            autoPayStatePost.setTopic(sessionStore.getTopic());

            // 2.请求网络获取签约的状态
            apiClient.request("https://api.gateway.example/tcserver/gateway", new InfoPost[]{autoPayStatePost},
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // Once the activity is finishing, the response is dropped so no dialog
                            // or screen is started on a closing activity.
                            if (isFinishing())
                                return;
                            // 获取自动缴费状态，已签约则支付 去充值；未签约则去签约
                            AutoPayState autoPayState = JsonUtils.fromJson(result, AutoPayState.class);
                            switch (autoPayState.getIsSuccess()) {
                                case "0":
                                    // Only the exact string "true" counts as signed; any other
                                    // value sends the user to sign.
                                    if (autoPayState.getSignState().equals("true")) {
                                        submitTopup(channelId);
                                    } else {
                                        dismissLoading();
                                        // 去签约
                                        startClass(AddBankCardActivity.class);
                                    }
                                    break;
                                case "1":
                                    showToast(autoPayState.getErrorMSG());
                                    dismissLoading(); // 隐藏加载中
                                    break;
                                case "2":
                                default:
                                    showToast("未知异常");
                                    dismissLoading(); // 隐藏加载中
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            if (isFinishing())
                                return;
                            showNetworkError();
                            dismissLoading(); // 隐藏加载中
                        }
                    });
        } else {
            // 直接去支付
            submitTopup(channelId);
        }

    }

    /**
     * 充值提交请求
     */
    private void submitTopup(String channelId) {
        // Channel 3048 replaces the plain loading with gifLoadingDialog. Every failure path and
        // every PayCallback result closes it and sets it to null.
        if (channelId.equals(String.valueOf(3048))) {
            dismissLoading();
            gifLoadingDialog = new GifLoadingDialog(RechargeActivity.this);
            gifLoadingDialog.show();
        } else {
            showDefaultLoading(false);// 正在加载
        }

        // Built lazily so that several submits share one callback and one PayManager. Because of
        // this, setCallback runs only once.
        if (payCallback == null)
            payCallback = new PayCallback();
        if (payManager == null) {
            payManager = new PayManager();
            payManager.setCallback(payCallback);
        }


        // 需要调用的功能是wallet的topup
        InfoPost rechargeTask = new InfoPost();
        rechargeTask.setCommand("wallet");
        rechargeTask.setMethod("topup");
        // The trimmed total text is sent as the amount, so what the user sees is exactly what is
        // submitted.
        rechargeTask.setAmount(amountView.getText().toString().trim());
        rechargeTask.setPayChannel(channelId);
        rechargeTask.setReturnUrl("http://http.pay.returnurl.finish/");
        // The amount and channel are stored on the callback before the request goes out; onSuccess
        // reads them back through getInfo.
        payCallback.setInfo(rechargeTask.getAmount(), rechargeTask.getPayChannel());

        rechargeTask.setUserId(sessionStore.getStringOrEmpty("userid"));
        rechargeTask.setTopic(sessionStore.getStringOrEmpty("topic"));
        this.apiClient.requestWithTag(this.getClass().getName(),
                "https://api.gateway.example/tcserver/gateway", new InfoPost[]{rechargeTask},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        new StringBuilder().append("充值 ").append(json);
                        // This closes only the plain loading. For 3048 the gif dialog stays up
                        // until one of the PayCallback results closes it.
                        dismissLoading();
                        PayModel payModel = JsonUtils.fromJson(json, PayModel.class);
                        switch (payModel.getIsSuccess()) {
                            case "0":
                                // 创建订单获取支付密匙成功
                                String secuParam = getJsonValue(json, "secuParam");
                                if (channelId.equals(String.valueOf(3030))) {
                                    payManager.payAlipay(secuParam, RechargeActivity.this);
                                } else if (channelId.equals(String.valueOf(3001))) {
                                    payManager.payWeChat(secuParam, RechargeActivity.this);
                                } else if (channelId.equals(String.valueOf(3019))) {
                                    payManager.payByBankSdk(secuParam, RechargeActivity.this);
                                } else if(channelId.equals(String.valueOf(3012))) {
                                    payManager.payCmbApp(secuParam, RechargeActivity.this);
                                } else if (channelId.equals(String.valueOf(3022))) {
                                    payManager.payUnionPay(secuParam, RechargeActivity.this);
                                } else if (channelId.equals(String.valueOf(30221))) {
                                    payManager.payUnionPaySe(secuParam, RechargeActivity.this);
                                } else if (channelId.equals(String.valueOf(3020))) {
                                    payManager.paySnPay(secuParam, RechargeActivity.this);
                                } else if (channelId.equals(String.valueOf(3048))) {
                                    String payOrderId = payModel.getPayOrderId();
                                    payManager.queryPayStateAfterDelay(RechargeActivity.this, payOrderId);
                                }
                                break;
                            case "1":
                                if (gifLoadingDialog != null) {
                                    gifLoadingDialog.cancelDialog();
                                    gifLoadingDialog = null;
                                }
                                // 获取支付信息失败
                                String errorMSG = getJsonValue(json, "errorMSG");
                                if (!StringUtils.isEmptyOrNull(errorMSG))
                                    showTipDialog(errorMSG, 6);
                                else
                                    showToast("未知异常");
                                break;
                            case "2":
                            default:
                                if (gifLoadingDialog != null) {
                                    gifLoadingDialog.cancelDialog();
                                    gifLoadingDialog = null;
                                }

                                showToast("未知异常");
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (gifLoadingDialog != null) {
                            gifLoadingDialog.cancelDialog();
                            gifLoadingDialog = null;

                        }
                        dismissLoading();

                        showNetworkError();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (payManager != null) {
            payManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_recharge_submit:// 充值按钮的交互
                if (!StringUtils.isEmptyOrNull(payChannel))
                    validateAndRecharge();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (payManager != null)
            payManager.unregisterCmbReceiver(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadWallet(); // 获取用户钱包
    }

    /**
     * 支付结果的回调
     */
    private class PayCallback extends pay.PayCallback {

        @Override
        public void onStart2() {
            showDefaultLoading(false);
        }

        @Override
        public void onSuccess(int payChannel) {
            if (gifLoadingDialog != null) {
                gifLoadingDialog.cancelDialog();
                gifLoadingDialog = null;
            }

            dismissLoading();

            // 支付成功
            new StringBuilder().append("支付成功  ")
                    .append(getInfo()).append("   ")
                    .append(getExtra());

            sessionStore.setString("rechargesuccess", "success");

            final EasyAlertDialog dialog = new EasyAlertDialog(RechargeActivity.this, 7);
            dialog.setMessage("充值成功");
            dialog.setLeftText("查看余额");
            dialog.setRightText("继续充值");

            dialog.setOperationListener(new EasyAlertDialog.OperationCallback() {
                @Override
                public void onLeft(EasyAlertDialog dlg) {
                    dlg.dismiss();
                    finish();
                }

                @Override
                public void onRight(EasyAlertDialog dlg) {
                    firstSelection = true; // 第一次选择为真
                    amountAdapter.notifyDataSetChanged();
                    dlg.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onFailure(int payChannel, String msg) { // 支付失败
            if (gifLoadingDialog != null) {
                gifLoadingDialog.cancelDialog();
                gifLoadingDialog = null;
            }
            dismissLoading();

            EasyAlertDialog dialog = new EasyAlertDialog(RechargeActivity.this, 5);
            dialog.setMessage("支付失败");
            dialog.setConfirmText("知道了");
            dialog.setConfirmListener(d -> {
                if (d != null) {
                    d.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onException(Exception e) {
            if (gifLoadingDialog != null) {
                gifLoadingDialog.cancelDialog();
                gifLoadingDialog = null;
            }
            dismissLoading();

            EasyAlertDialog dialog = new EasyAlertDialog(RechargeActivity.this, 5);
            dialog.setMessage("支付失败");
            dialog.setConfirmText("知道了");
            dialog.setConfirmListener(d -> {
                if (d != null) {
                    d.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onError(Exception e) {
            if (gifLoadingDialog != null) {
                gifLoadingDialog.cancelDialog();
                gifLoadingDialog = null;
            }
            showTipDialog("网络繁忙请稍等", 1);
        }

        @Override
        public void onQueryResult(String json) {
            if (gifLoadingDialog != null) {
                gifLoadingDialog.cancelDialog();
                gifLoadingDialog = null;
            }
            ResultsJson result = JsonUtils.fromJson(json, ResultsJson.class);
            if ("1".equals(result.getIsSuccess())) {
                showTipDialog(result.getErrorMSG(), 1);
            } else {
                showToast("未知异常");
            }
        }
    }

    /**
     * Sends the amount-list and pay-way posts in one request through its own ApiClient. The
     * response holds each result under a "command_method" key, as in
     * "rechargeAmount_getValidInfo". Lists are bound only when the amount status is "0" with a
     * non-empty list and the pay-way status is "0" with a non-empty list.
     */
    public void loadRechargeConfig() {
        ApiClient apiClient = new ApiClient(activityContext);
        //获取充值金额列表
        String userId = sessionStore.getStringOrEmpty("userid");
        String topic = sessionStore.getStringOrEmpty("topic");

        InfoPost infoPost = new InfoPost();
        infoPost.setUserId(userId);
        infoPost.setTopic(topic);
        infoPost.setCommand("rechargeAmount");
        infoPost.setMethod("getValidInfo");

        // 获取支付列表
        InfoPost payWayPost = new InfoPost();
        payWayPost.setCommand("payWay");
        payWayPost.setMethod("getSupportPayWayListByMap");
        payWayPost.setSceneType("payGroupCharge");//充值金额
        payWayPost.setParkId("");
        payWayPost.setUserId(sessionStore.getUserId());
        payWayPost.setTopic(sessionStore.getTopic());
        // An empty tag is passed here, unlike the class-name tag that loadWallet and submitTopup
        // use.
        apiClient.requestWithTag("", "https://api.gateway.example/tcserver/gateway",
                new InfoPost[]{infoPost, payWayPost}, new ResponseCallback() {

                    @Override
                    public void onSuccess(String json) {
                        Logger.logVerbose("获取充值金额列表+获取支付列表：----" + json);

                        dismissLoading();
                        String strRecharge = getJsonValue(json, "rechargeAmount_getValidInfo");
                        RechargeAmountBean rechargeAmountBean = JsonUtils.fromJson(strRecharge, RechargeAmountBean.class);

                        String strPayWay = getJsonValue(json, "payWay_getSupportPayWayListByMap");
                        PayWayList payWayList = JsonUtils.fromJson(strPayWay, PayWayList.class);


                        // Maps the string status to an int. Any value other than "0", "1" or "2"
                        // becomes -1, and only 0 has a case below.
                        int state = -1;
                        switch (rechargeAmountBean.getIsSuccess()) {
                            case "0":
                                state = 0;
                                break;
                            case "1":
                                state = 1;
                                break;
                            case "2":
                                state = 2;
                                break;
                            default:
                                state = -1;
                                break;
                        }
                        switch (state) {
                            case 0: {
                                // 操作成功
                                List<RechargeAmount> rechargeAmountList = rechargeAmountBean.getRechargeAmounts();
                                if (rechargeAmountList != null && rechargeAmountList.size() > 0) {
                                    if (payWayList.getIsSuccess().equals("0")) {
                                        int count = payWayList.getPayWaylist().size();// 获取返回的数据集合的数量
                                        if (count > 0) {// 数据集合的数量大于0的时候
                                            // 绑定数据
                                            bindRechargeData(strRecharge, strPayWay);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
    }

    /**
     * Parses the amount JSON again and copies it into a new list that the adapter shares. It
     * builds a three-column grid with this activity as both select and click listener.
     * PayWayListView parses the pay-way JSON itself and reports the chosen channel through
     * onChannelSelected.
     */
    private void bindRechargeData(String rechargeJson, String payWayJson) { // 绑定充值金额和支付方式列表
        RechargeAmountBean rechargeAmountBean = JsonUtils.fromJson(rechargeJson, RechargeAmountBean.class);

        rechargeAmounts = new ArrayList<>();
        rechargeAmounts.addAll(rechargeAmountBean.getRechargeAmounts());
        //充值金额RecyclerView实现
        amountList = (RecyclerView) findViewById(R.id.activity_recharge_recyclerview);
        // Three columns; the last amount is the typed cell, in whatever row the count puts it.
        amountList.setLayoutManager(new GridLayoutManager(this, 3));//父布局,列数
        amountAdapter = new HeaderFooterAdapter<>(getAppContext(), rechargeAmounts, R.layout.recharge_item);
        amountAdapter.setSelectListener(this);
        amountAdapter.setClickListener(this);
        amountList.setAdapter(amountAdapter);

        amountList.addItemDecoration(new GridSpacingDecoration(3, 75, false));

        // 支付方式LinearListLayout实现
        LinearListLayout payLayout = (LinearListLayout) findViewById(R.id.activity_recharge_pay_list);
        PayWayListView payWayController = new PayWayListView(payLayout);
        payWayController.setOnPayWaySelectedListener(this::onChannelSelected);
        payWayController.loadPayWayList(payWayJson);
    }

    /**
     * Called by PayWayListView whenever a channel is chosen. The stored id picks both the branch
     * in startRecharge and the PayManager method in submitTopup.
     */
    public void onChannelSelected(String channelId) {
        payChannel = channelId;
    }
}
