/*
 * Shows one unpaid or arrears parking order and lets the user pay it. The order id and mode flags
 * come from the launching intent. A push-driven launch first asks the server which screen fits the
 * order, and every other launch loads it directly. loadOrderInfo sends one batched request for the
 * order, the allowed pay channels, the wallet and an advert. showOrderInfo then fills the views
 * and stores parkId, which later fee-detail requests need. A pay click goes through payArrears or
 * debtPay, then arrearsPay or repay, then dispatchPay, and PayResultCallback closes the loading
 * dialogs and reports the outcome.
 */
package com.valridex.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.AdvertsInfo;
import com.valridex.client.model.AdvertsdData;
import com.valridex.client.model.ArrearsPay;
import com.valridex.client.model.AutoPayState;
import com.valridex.client.model.CarDetailDate;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OrderInfo;
import com.valridex.client.model.OrderInfoDate;
import com.valridex.client.model.ParkAllDate;
import com.valridex.client.model.ResultsJson;
import com.valridex.client.model.WalletInfo;
import com.valridex.client.utlis.OrderImageLoader;
import com.valridex.client.view.LinearListLayout;
import com.youth.banner.Banner;

import app.AppConfig;
import app.Logger;
import banner.BannerIndicator;
import app.base.BroadcastActivity;
import callback.ResponseCallback;
import json.JsonUtils;
import listener.OnBannerClickListener;
import http.ApiClient;
import pay.PayCallback;
import pay.PayManager;
import pay.PayWayListView;
import app.ui2.EasyAlertDialog;
import app.ui2.GifLoadingDialog;
import app.ui2.OrderPopupWindow;
import util.StringUtils;

public class OrderRepaymentActivity extends BroadcastActivity implements View.OnClickListener, OrderPopupWindow.ActionListener {
    /**
     * Read from the intent on every readIntentArgs call. It is also the only order whose
     * broadcasts onMessageReceived acts on.
     */
    private String parkOrderId;//停车订单id
    /**
     * When true, readIntentArgs resolves the order type through queryOrderType instead of loading
     * details, and that lookup's network errors are shown to the user.
     */
    private boolean isPush = false;//是否是推送
    /**
     * Kept only so onDelete can forward it. It defaults to -1 when the intent has no orderType.
     */
    private int orderType;//订单类型
    /**
     * Taken as-is from the intent. It is shown on screen, sets the pay button label and the
     * channel amount limit, and is sent as the amount in both pay requests. queryOrderType formats
     * it to two decimals before passing it on.
     */
    private String debtAmount;// 欠款金额
    /**
     * Picks the server method in both order queries, the pay-way scene type, the response key that
     * is parsed, and whether payArrears or debtPay handles a pay click.
     */
    private boolean isArrearsOrders = false;// 是否欠缴订单
    private View topBannerLayout;
    private Banner topBanner;
    private View currentOrderView;        // 当前订单视图布局
    /**
     * Created only for channel 3048 in arrearsPay and repay. Every path that closes it also sets
     * it back to null, so a later null check does not cancel it twice.
     */
    private GifLoadingDialog gifLoadingDialog;//加载框
    private View validateCarView;
    private PayWayListView payChannelList;
    /**
     * Set by the pay channel list's selection listener and parsed with StringUtils.toInt when the
     * pay button is clicked.
     */
    private String selectedPayChannel;
    private TextView payButton;//支付
    private ApiClient apiClient;
    /**
     * Null until the first successful showOrderInfo. After that, onClickOrderDetail passes it as
     * the park id of the toll info request.
     */
    String parkId;

    @Override
    protected boolean useTemplate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any findViewById below. The pay channel list wraps a
        // layout found here, so it has to exist before readIntentArgs can start a load whose
        // callback fills it.
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_order_repayment);
        apiClient = new ApiClient();
        topBannerLayout = findViewById(R.id.user_order_top_banner_layout);
        topBanner = findViewById(R.id.user_order_top_banner);
        topBanner.z(new OrderImageLoader((int) getResources().getDimension(R.dimen.w_dp_296), (int) getResources().getDimension(R.dimen.w_dp_65), "TAG_ORDER_INFO"));
        currentOrderView = findViewById(R.id.order_curr_view);
        validateCarView = findViewById(R.id.order_validate_car);
        payButton = findViewById(R.id.order_pay_but);
        currentOrderView.setVisibility(View.GONE);
        LinearListLayout payChannelListLayout = findViewById(R.id.pay_list_layout);
        payChannelList = new PayWayListView(payChannelListLayout);
        // The pay channel list reports the chosen channel code as a string. The activity only
        // stores it, and reads it when the pay button is clicked.
        payChannelList.setOnPayWaySelectedListener(this::setSelectedPayChannel);
        // Starts the first network request, so every view that the callbacks touch is already
        // looked up above.
        readIntentArgs();
        initActionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so readIntentArgs reads the new extras rather than the ones
        // from the first launch. The new order is then loaded in place.
        setIntent(intent);
        readIntentArgs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // payHandler stays null until the first dispatchPay. Results that arrive before any
        // payment started are not forwarded.
        if (payHandler != null) {
            payHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setSelectedPayChannel(String payChannel) {
        selectedPayChannel = payChannel;
    }

    private void initActionBar() {
        findViewById(R.id.action_bar_layout_back).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.action_bar_layout_title)).setText("订单详情");
        View moreButton = findViewById(R.id.action_bar_menu);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
    }

    /**
     * Reads all five extras again each time. A missing flag falls back to false and a missing
     * orderType to -1, so extras left out by a later intent do not keep values from an earlier
     * one.
     */
    private void readIntentArgs() {
        Intent intent = getIntent();
        parkOrderId = intent.getStringExtra("parkOrderId");
        isPush = intent.getBooleanExtra("isPush", false);
        orderType = intent.getIntExtra("orderType", -1);
        debtAmount = intent.getStringExtra("debtAmount");
        isArrearsOrders = intent.getBooleanExtra("isArrearsOrders", false);
        if (isPush) {
            queryOrderType(parkOrderId);
        } else {
            loadOrderInfo(parkOrderId, true);
        }
    }

    private void onClickOrderDetail(View view) {
        openFeeDetail(parkOrderId, parkId);
    }

    /**
     * All four requests go to the gateway in one call. Each answer comes back under a key built as
     * command_method, for example order plus getDebtOrderInfomationV2 gives
     * order_getDebtOrderInfomationV2, and the callback reads them by those keys.
     */
    public void loadOrderInfo(final String orderInfoId, final boolean isShowLoading) {
        if (isShowLoading) showLoading("加载中", true);
        InfoPost orderPost = new InfoPost();
        orderPost.setCommand("order");
        if (isArrearsOrders) {
            // 欠缴订单详情
            orderPost.setMethod("getArrearsOrderInfomation");
        } else {
            orderPost.setMethod("getDebtOrderInfomationV2");
        }
        orderPost.setOmParkInfoId(orderInfoId);
        // The order post takes user id and topic from appData getters, while the wallet post below
        // reads the "userid" and "topic" strings. Both sources are used side by side in this
        // class.
        orderPost.setTopic(appData.getTopic());
        orderPost.setUserId(appData.getUserId());

        InfoPost payWayPost = new InfoPost();
        payWayPost.setCommand("payWay");
        payWayPost.setMethod("getSupportPayWayListByMap");
        payWayPost.setUserId(appData.getUserId());
        if (isArrearsOrders) {
            payWayPost.setSceneType("payGroupArrears");// 欠缴订单
        } else {
            payWayPost.setSceneType("payGroupRepay");
        }
        if (isArrearsOrders) {
            // This is a path into the same batched response, not a park id. It names the key the
            // order result comes back under, so it has to match the method chosen for orderPost
            // above.
            payWayPost.setParkId("$.order_getArrearsOrderInfomation.detailInfo.parkId");
        } else {
            payWayPost.setParkId("$.order_getDebtOrderInfomationV2.detailInfo.parkId");
        }
        payWayPost.setTopic(appData.getTopic());

        // 获得钱包信息
        InfoPost walletPost = new InfoPost();
        walletPost.setCommand("wallet");
        walletPost.setMethod("getWallet");
        walletPost.setUserId(appData.getString("userid"));
        walletPost.setTopic(appData.getString("topic"));

        InfoPost advertPost = new InfoPost();
        advertPost.setCommand("activity");
        advertPost.setMethod("getAdvert");
        advertPost.setAdvertType("generalOrder");
        // Uses the same response-path form as payWayPost, so the advert lookup gets the park id
        // from the order result in the same batch. The chosen path must again match the orderPost
        // method.
        if (isArrearsOrders) {
            advertPost.setParkId("$.order_getArrearsOrderInfomation.detailInfo.parkId");
        } else {
            advertPost.setParkId("$.order_getDebtOrderInfomationV2.detailInfo.parkId");
        }
        advertPost.setSecondResolution(AppConfig.screenSpec);
        advertPost.setResolution(String.format(AppConfig.screenSpecFormat, screenWidth, screenHeight));

        // Cancelling by the same tag before posting drops a load still in flight, so only the
        // newest load's callback updates the screen.
        apiClient.cancelRequest("getDebtOrderInfomationV2");
        apiClient.postWithTag("getDebtOrderInfomationV2", "https://mapi.service.example/tcserver/gateway", new InfoPost[]{orderPost, payWayPost, walletPost, advertPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String jsonString) {
                dismissLoading();
                // Loading is dismissed before this check, so the dialog closes even when the
                // activity is already finishing and the rest is skipped.
                if (isFinishing()) return;
                // Both order keys are read, but only the one matching isArrearsOrders is parsed
                // below. The other one is absent from the response because only one order method
                // was requested.
                String orderJson = getJsonValue(jsonString, "order_getDebtOrderInfomationV2");
                String arrearsOrderJson = getJsonValue(jsonString, "order_getArrearsOrderInfomation");
                String strPayWayJson = getJsonValue(jsonString, "payWay_getSupportPayWayListByMap");
                String advertJson = getJsonValue(jsonString, "activity_getAdvert");
                AdvertsdData advertsdData = JsonUtils.fromJson(advertJson, AdvertsdData.class);
                // The banner is shown only when the advert call reports "0" and returns at least
                // one advert. Any other outcome, including a missing advert section, hides the
                // whole banner area.
                if ((advertsdData != null) && (advertsdData.getIsSuccess().equals("0")) && (advertsdData.getAdverts().size() > 0)) {
                    topBannerLayout.setVisibility(View.VISIBLE);
                    showBanner(topBannerLayout, topBanner, advertsdData);
                } else {
                    topBannerLayout.setVisibility(View.GONE);
                }
                String walletInfoJson = getJsonValue(jsonString, "wallet_getWallet");
                WalletInfo walletInfo = JsonUtils.fromJson(walletInfoJson, WalletInfo.class);
                // The wallet's real balance is given to the pay channel list before it parses the
                // pay-way JSON that came in the same response.
                payChannelList.setAmount(walletInfo.getUserInfo().getRealBalance());
                payChannelList.loadPayWayList(strPayWayJson);
                OrderInfoDate orderBean;
                if (isArrearsOrders) {
                    orderBean = JsonUtils.fromJson(arrearsOrderJson, OrderInfoDate.class);
                } else {
                    orderBean = JsonUtils.fromJson(orderJson, OrderInfoDate.class);
                }
                String status = orderBean.getIsSuccess();

                // Server status "0" renders the order and "1" shows the server's message. Any
                // other value, such as "2", shows a generic unknown-error toast and leaves the
                // order view hidden.
                switch (status) {
                    case "0":
                        OrderInfo detailInfo = orderBean.getDetailInfo();
                        showOrderInfo(detailInfo);
                        break;
                    case "1":
                        showToast(orderBean.getErrorMSG());
                        break;
                    default:
                        showToast("未知异常");
                        break;
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                // A request cancelled by a newer load reports a failure ending in "Canceled". It
                // returns here without touching the dialog, which now belongs to the newer
                // request.
                if (errorInfo != null && errorInfo.endsWith("Canceled")) {
                    return;
                }
                dismissLoading();
                if (isFinishing()) return;
                // Only loads that showed a loading dialog report a network error. Silent reloads
                // fail without any message.
                if (isShowLoading) showNetworkError();
            }
        });
    }

    /**
     * 更新订单Slogan
     */
    private void updateSlogan(OrderInfo orderInfo) {
        TextView orderSloganView = findViewById(R.id.order_info_slogan);
        // Checks run in priority order. If canPay is "false", the current-order tip is shown even
        // when a slogan exists. Otherwise, if isAccurate is "false", the same tip is shown.
        // Otherwise a non-empty slogan is shown, and if none of these apply the line is hidden.
        if (orderInfo.getCanPay().equals("false")) {
            orderSloganView.setVisibility(View.VISIBLE);
            orderSloganView.setText(orderInfo.getCurrentOrderTip());
        } else if (orderInfo.getIsAccurate().equals("false")) {
            orderSloganView.setVisibility(View.VISIBLE);
            orderSloganView.setText(orderInfo.getCurrentOrderTip());
        } else if (!StringUtils.isEmptyOrNull(orderInfo.getCurrentSlogan())) {
            orderSloganView.setVisibility(View.VISIBLE);
            orderSloganView.setText(orderInfo.getCurrentSlogan());
        } else {
            orderSloganView.setVisibility(View.GONE);
        }
    }

    /**
     * 在 广告 位设置广告数据
     */
    private void showBanner(View layout, Banner banner, AdvertsdData adverts) {
        // Repeats the caller's check so this method is also correct when called alone. It hides
        // both the banner and its surrounding layout when there is nothing to show.
        if (adverts == null || !adverts.getIsSuccess().equals("0") || adverts.getAdverts().size() == 0) {
            banner.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        banner.B(0, 0, 0, (int) getResources().getDimension(R.dimen.w_dp_10));
        banner.v(4);
        banner.H(adverts.getAdverts());
        banner.u(BannerIndicator.DEFAULT);
        banner.s(true);
        banner.y(3000);
        banner.A(6);
        banner.E();
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position, Object item) {
                Logger.logVerbose("banner----------position---------" + position);
                String targetUrl = ((AdvertsInfo) item).getAdvertUrl();
                if (StringUtils.isEmptyOrNull(targetUrl)) return;

                // Links using the app's own scheme are resolved against installed activities
                // first. If none can handle the link, a "not supported" tip appears instead of a
                // failed launch.
                if (targetUrl.startsWith("tjdapp://")) {
                    Intent intent = new Intent(targetUrl);
                    ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfo != null) {
                        if (appData.isLoggedIn()) {
                            startIntent(new Intent(targetUrl));
                        } else {
                            // When the user is logged out, the target intent is saved under
                            // "loginStartIntent" in the app extras and the login screen opens, so
                            // the link can be followed after login.
                            app.getExtras().put("loginStartIntent", new Intent(targetUrl));
                            startClass(LoginActivity.class);
                        }
                    } else {
                        showTipDialog("暂不支持", 1);
                    }
                } else {
                    // Any other link opens in PublishActivity, which gets the address under the
                    // "html" extra.
                    Intent intent = new Intent(getApplicationContext(), PublishActivity.class);
                    intent.putExtra("html", targetUrl);
                    startIntent(intent);
                }
            }
        });
    }

    /**
     * 显示订单信息
     */
    private void showOrderInfo(OrderInfo orderInfo) {
        if (isFinishing()) return;
        String pCarportId = orderInfo.getPmCarportId(); // 泊位号
        String parkType = orderInfo.getParkType(); // 停车场类型
        // Stored for onClickOrderDetail. It is replaced on every successful load, so the fee
        // detail always uses the park of the order shown last.
        parkId = orderInfo.getParkId();

        // 设置允许显示的支付方式
        payChannelList.applyRestriction(orderInfo.getPayChannelLimit());

        currentOrderView.setVisibility(View.VISIBLE);
        View orderContainer = findViewById(R.id.activity_order_current_item_b);
        orderContainer.setVisibility(View.VISIBLE);
        View moreDetailView = findViewById(R.id.order_item_b_parkAmount_layout);
        // The park amount row is always shown. The paid, discounted and coupon rows below depend
        // on the expand state stored in the icon tag.
        findTextById(R.id.order_item_b_parkAmount, String.format("%s 元", orderInfo.getParkAmount()));
        moreDetailView.setVisibility(View.VISIBLE);

        ImageView moreDetailIcon = findViewById(R.id.order_item_b_parkAmount_right);
        moreDetailView.setOnClickListener(v -> toggleParkAmountDetail(moreDetailIcon, orderInfo, v));

        // Reads the current expand state from the icon's tag, so a reload keeps whatever the user
        // toggled. The tag must be set from the start, and any text other than "true" counts as
        // collapsed.
        boolean isShowMore = Boolean.valueOf(moreDetailIcon.getTag().toString());
        // The paid and coupon rows also need a non-zero amount. For example, with the rows
        // expanded, a paid amount of "0.00" hides its row while a coupon of "2.00" shows.
        findViewById(R.id.order_item_b_paidAmount_layout)
                .setVisibility(isShowMore && StringUtils.toDouble(orderInfo.getPaidAmount()) != 0 ? View.VISIBLE : View.GONE);
        findTextById(R.id.order_item_b_paidAmount, String.format("-%s 元", orderInfo.getPaidAmount()));
        findViewById(R.id.order_item_b_discountedAmount_layout).setVisibility(isShowMore ? View.VISIBLE : View.GONE);
        findTextById(R.id.order_item_b_discountedAmount, String.format("-%s 元", orderInfo.getDiscountedAmount()));
        findViewById(R.id.order_item_b_couponAmount_layout)
                .setVisibility(isShowMore && StringUtils.toDouble(orderInfo.getCouponAmount()) != 0 ? View.VISIBLE : View.GONE);
        findTextById(R.id.order_item_b_couponAmount, String.format("-%s 元", orderInfo.getCouponAmount()));
        findViewById(R.id.order_item_b_unPayAmount_layout).setVisibility(View.VISIBLE);
        // The amount due shows the debtAmount extra, not a value from the order response, so it
        // matches the amount that is charged.
        findTextById(R.id.order_item_b_unPayAmount, String.format("%s 元", debtAmount));
        findTextById(R.id.order_item_b_unPayAmount_text, " 应付费用");
        findViewById(R.id.order_item_b_orderDetail).setOnClickListener(this::onClickOrderDetail);
        findViewById(R.id.order_item_b_luckyMoneySelect).setVisibility(View.GONE);

        updateSlogan(orderInfo);

        findViewById(R.id.action_bar_navigation).setVisibility(View.GONE);
        TextView orderCarNumView = findViewById(R.id.order_info_carNum);
        TextView orderParkNameView = findViewById(R.id.order_info_parkName);

        // 车辆id和车牌号存在视图tag中，认证车辆时读取
        validateCarView.setTag(-16, orderInfo.getCarId());
        validateCarView.setTag(-17, orderInfo.getCarNum());

        // If checkMotorNum is "0", only maskIdMiddle is applied to the car number. Otherwise
        // maskNameTail is applied first and maskIdMiddle is applied to that result.
        String maskedCarNum = StringUtils.maskIdMiddle(
                orderInfo.getCheckMotorNum().equals("0")
                        ? orderInfo.getCarNum() : StringUtils.maskNameTail(orderInfo.getCarNum())
        );
        validateCarView.setVisibility(View.GONE);

        orderCarNumView.setText(maskedCarNum);
        orderParkNameView.setText(orderInfo.getParkName());
        payChannelList.setAmountLimit(debtAmount);
        payButton.setText(String.format("支付 %s 元", debtAmount));
        // The pay button is enabled only after the pay channel list has left its default list,
        // which it does once it has loaded and applied the server's pay ways.
        payButton.setEnabled(!payChannelList.isUsingDefaultList());
    }

    @Override
    public final TextView findTextById(int resId, CharSequence text) {
        TextView view = findViewById(resId);
        view.setText(text);
        return view;
    }

    @Override
    public void onMessageReceived(Intent intent) {
        String state = intent.getStringExtra("state");
        String orderId = intent.getStringExtra("parkOrderId");
        // A broadcast is acted on only for the "refreshOrder" or "pluse" states and only for the
        // order shown here. The order type is checked again, so the matching screen opens with
        // fresh extras.
        if (("refreshOrder".equals(state) || "pluse".equals(state)) && !StringUtils.isEmptyOrNull(orderId)
                && !StringUtils.isEmptyOrNull(state) && parkOrderId.equals(orderId)) {
            queryOrderType(orderId);
        }
    }

    /**
     * 查询订单类型并跳转到对应页面
     */
    private void queryOrderType(final String parkOrderId) {
        InfoPost ipost = new InfoPost();
        ipost.setOrderId(parkOrderId);
        ipost.setCommand("order");
        ipost.setMethod("getParkOrderTypeV2");
        ipost.setUserId(appData.getString("userid"));
        ipost.setTopic(appData.getString("topic"));
        // This request is tagged, so a newer type query cancels an older one. The "Canceled" check
        // in onFailure keeps that cancellation silent.
        apiClient.cancelRequest("order_getParkOrderTypeV2");
        apiClient.postWithTag("order_getParkOrderTypeV2", "https://mapi.service.example/tcserver/gateway", new InfoPost[]{ipost}, new ResponseCallback() {
            @Override
            public void onSuccess(String jsonString) {
                String isSuccess = getJsonValue(jsonString, "isSuccess");
                String orderType = getJsonValue(jsonString, "orderType");
                String debt = getJsonValue(jsonString, "debt");
                // Only a success status with a non-empty type leads anywhere. Unknown type
                // strings, or a failed status, leave the current screen as it is with no message.
                if (isSuccess.equals("0") && !StringUtils.isEmptyOrNull(orderType)) {
                    if (orderType.equals("arreas")) {
                        // Arrears and debt orders both reopen this activity with isPush absent, so
                        // readIntentArgs loads the details directly. Only the arrears case sets
                        // isArrearsOrders.
                        Intent intent = new Intent(getAppContext(), OrderRepaymentActivity.class);
                        intent.putExtra("parkOrderId", parkOrderId);
                        intent.putExtra("orderType", 18);
                        intent.putExtra("isArrearsOrders", true);
                        intent.putExtra("debtAmount", StringUtils.formatTwoDecimals(debt));
                        startIntent(intent);
                    } else if (orderType.equals("debtOrder")) {
                        Intent intent = new Intent(getAppContext(), OrderRepaymentActivity.class);
                        intent.putExtra("parkOrderId", parkOrderId);
                        intent.putExtra("orderType", 18);
                        intent.putExtra("debtAmount", StringUtils.formatTwoDecimals(debt));
                        startIntent(intent);
                    } else if (orderType.equals("history")) {
                        Intent intent = new Intent(getApplicationContext(), OrderHistoryActivity.class);
                        intent.putExtra("parkOrderId", parkOrderId);
                        intent.putExtra("orderType", 16);
                        startIntent(intent);
                    }
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                if (errorInfo != null && errorInfo.endsWith("Canceled")) {
                    return;
                }
                if (isFinishing()) return;
                if (isPush) showNetworkError();
            }
        });
    }

    /**
     * 查询绑定车辆详情，可认证时跳转到车辆认证页面
     */
    private void checkCarDetail(final String carNum, final String carId) {
        showLoading("加载中...", false);
        // Both the stored user id and topic must be present. If either is null, the dialog closes,
        // the login screen opens and a toast asks the user to log in.
        if (appData.getString("userid") != null && appData.getString("topic") != null) {
            InfoPost ipost = new InfoPost();
            ipost.setCommand("carOperation");
            ipost.setMethod("getBindCarDetail");
            ipost.setUserId(appData.getString("userid"));
            ipost.setTopic(appData.getString("topic"));
            ipost.setCarId(carId);
            ipost.setCarNum(carNum);
            apiClient.postWithTag(getClass().getName(), "https://mapi.service.example/tcserver/gateway", new InfoPost[]{ipost}, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoading();
                    CarDetailDate carDetail = JsonUtils.fromJson(response, CarDetailDate.class);
                    String isSuccess = carDetail.getIsSuccess();
                    switch (isSuccess) {
                        case "0":
                            // A checkMotorNum of "3" blocks the action with a notice. Any other
                            // value opens CarValidationActivity with the car id, the car number
                            // and an "order" origin marker.
                            if (carDetail.getSpecCmUserAndCar().getCheckMotorNum().equals("3")) {
                                new EasyAlertDialog(OrderRepaymentActivity.this, 1)
                                        .setMessage("认证中车辆无法进行此操作")
                                        .setConfirmText("知道了")
                                        .show();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), CarValidationActivity.class);
                                intent.putExtra("CarId", carId);
                                intent.putExtra("CarNum", carNum);
                                intent.putExtra("activity", "order");
                                startIntent(intent);
                            }
                            break;
                        case "1":
                            new EasyAlertDialog(OrderRepaymentActivity.this, 1)
                                    .setMessage(carDetail.getErrorMSG())
                                    .setConfirmText("知道了")
                                    .show();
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
            return;
        }
        dismissLoading();
        startClass(LoginActivity.class);
        showToast("请先登录");
    }

    /**
     * 点击返回
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Flips the expanded state stored in the icon tag and applies the new state to the same three
     * rows as showOrderInfo. For example, if the tag was false, it becomes true, the discounted
     * row shows, and the paid and coupon rows show only when their amounts parse to a non-zero
     * value.
     */
    private void toggleParkAmountDetail(ImageView moreDetailIcon, OrderInfo orderInfo, View view) {
        boolean isShowMore = Boolean.valueOf(moreDetailIcon.getTag().toString());
        moreDetailIcon.setTag(!isShowMore);
        moreDetailIcon.setImageResource(!isShowMore ? R.drawable.order_info_park_amount_a : R.drawable.order_info_park_amount_b);
        findViewById(R.id.order_item_b_paidAmount_layout)
                .setVisibility(!isShowMore && StringUtils.toDouble(orderInfo.getPaidAmount()) != 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.order_item_b_discountedAmount_layout).setVisibility(!isShowMore ? View.VISIBLE : View.GONE);
        findViewById(R.id.order_item_b_couponAmount_layout)
                .setVisibility(isShowMore || StringUtils.toDouble(orderInfo.getCouponAmount()) == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the order again together with the park toll info, and on success opens
     * OrderDetailActivity with both parsed objects as extras.
     */
    private void openFeeDetail(final String parkOrderId, final String parkId) {
        showLoading("加载中", false);
        InfoPost ipost = new InfoPost();
        ipost.setCommand("order");
        if (isArrearsOrders) {
            // 欠缴订单详情
            ipost.setMethod("getArrearsOrderInfomation");
        } else {
            ipost.setMethod("getDebtOrderInfomationV2");
        }
        ipost.setOmParkInfoId(parkOrderId);
        ipost.setTopic(appData.getTopic());
        ipost.setUserId(appData.getUserId());
        // 更多车场信息
        InfoPost parkPost = new InfoPost();
        parkPost.setCommand("park");
        parkPost.setMethod("getParkTollInfo");
        parkPost.setType("gaode");
        parkPost.setParkId(parkId);
        // This call is posted without a tag, so no cancelRequest in this class reaches it.
        // Repeated taps can start several requests.
        apiClient.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{ipost, parkPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String jsonString) {
                dismissLoading();
                String debtOrderJson = getJsonValue(jsonString, "order_getDebtOrderInfomationV2");
                String arrearsOrderJson = getJsonValue(jsonString, "order_getArrearsOrderInfomation");
                String parkTollJson = getJsonValue(jsonString, "park_getParkTollInfo");
                String errorMSG = getJsonValue(jsonString, "errorMSG");
                String isSuccess = getJsonValue(jsonString, "isSuccess");
                // The branch follows whatever value getJsonValue finds under "isSuccess" in the
                // combined response. The error text is read the same way from "errorMSG".
                switch (isSuccess) {
                    case "0":
                        Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                        // The parkOrderId parameter hides the field, so the field is qualified
                        // here. Both hold the same id in the shown caller.
                        intent.putExtra("parkOrderId", OrderRepaymentActivity.this.parkOrderId);
                        intent.putExtra("orderType", 18);
                        OrderInfo detailInfo;
                        if (isArrearsOrders) {
                            detailInfo = JsonUtils.fromJson(arrearsOrderJson, OrderInfoDate.class).getDetailInfo();
                        } else {
                            detailInfo = JsonUtils.fromJson(debtOrderJson, OrderInfoDate.class).getDetailInfo();
                        }
                        intent.putExtra("detailInfo", detailInfo);
                        intent.putExtra("parkInfo", JsonUtils.fromJson(parkTollJson, ParkAllDate.class).getParkInfo());
                        startIntent(intent);
                        break;
                    case "1":
                        showToast(errorMSG);
                        break;
                    default:
                        showToast("未知异常");
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    // =========================== 客服相关 ================================================
    @Override
    public void onPhone() {
        new EasyAlertDialog(this, 0)
                .setMessage("易泊将为您接通贵宾专线")
                .setOperationListener(new EasyAlertDialog.OperationCallback() {
                    @Override
                    public void onLeft(EasyAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRight(EasyAlertDialog dialog) {
                        dialog.dismiss();
                        // ACTION_DIAL opens the dialer with the number filled in. The user still
                        // has to start the call there.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                        startActivity(intent);
                    }
                }).show();
    }

    @Override
    public void onDelete() {
        Intent intent = new Intent(getApplicationContext(), OrderExceptionActivity.class);
        intent.putExtra("parkOrderId", parkOrderId);
        intent.putExtra("orderType", orderType);
        startIntent(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_bar_menu) {
            // The popup comes from a shared getInstance. Its listener is set after show, so this
            // activity's onPhone and onDelete receive the menu actions.
            OrderPopupWindow popupWindow = OrderPopupWindow.getInstance();
            popupWindow.setAbnormalEnabled(false);
            popupWindow.show(this, view, false, false);
            popupWindow.setListener(this);
        } else if (id == R.id.order_pay_but) {
            if (isArrearsOrders) {
                // The stored channel string is converted to the integer code that the pay methods
                // and dispatchPay switch on.
                payArrears(parkOrderId, debtAmount, StringUtils.toInt(selectedPayChannel));
            } else {
                debtPay(parkOrderId, debtAmount, StringUtils.toInt(selectedPayChannel));
            }
        } else if (id == R.id.order_validate_car) {
            if (view.getTag(-16) == null) return;
            if (view.getTag(-17) == null) return;
            String carId = view.getTag(-16).toString();
            String carNum = view.getTag(-17).toString();
            new EasyAlertDialog(this, 0)
                    .setMessage("显示具体车场名称需要认证您的车辆信息")
                    .setLeftTextAndColor("我不看了", Color.parseColor("#222222"))
                    .setRightText("立即认证")
                    .setOperationListener(new EasyAlertDialog.OperationCallback() {
                        @Override
                        public void onLeft(EasyAlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRight(EasyAlertDialog dialog) {
                            dialog.dismiss();
                            checkCarDetail(carNum, carId);
                        }
                    }).show();
        }
    }

    /////////////////// 支付相关 ////////////////////////////////////////////////////////////////////
    private void payArrears(final String parkOrderId, final String amount, final int payWay) {
        // Channel 3048 first asks the wallet service whether auto-pay is signed. Only a signState
        // of "true" goes on to arrearsPay, otherwise the add-bank-card screen opens. All other
        // channels go straight to arrearsPay.
        if (payWay == 3048) {
            showLoading("加载中", false);
            InfoPost ipost = new InfoPost();
            ipost.setCommand("wallet");
            ipost.setMethod("getAutoPayState");
            ipost.setSignType(String.valueOf(payWay));
            ipost.setUserId(appData.getUserId());
            ipost.setTopic(appData.getTopic());
            apiClient.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{ipost}, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    if (isFinishing()) return;
                    AutoPayState autoPayState = JsonUtils.fromJson(response, AutoPayState.class);
                    String isSuccess = autoPayState.getIsSuccess();
                    switch (isSuccess) {
                        case "0":
                            // The loading dialog stays open on this path. arrearsPay dismisses it
                            // when it swaps in the gif dialog.
                            if (autoPayState.getSignState().equals("true")) {
                                arrearsPay(parkOrderId, amount, payWay);
                            } else {
                                dismissLoading();
                                startClass(AddBankCardActivity.class);
                            }
                            break;
                        case "1":
                            showToast(autoPayState.getErrorMSG());
                            dismissLoading();
                            break;
                        default:
                            showToast("未知异常");
                            dismissLoading();
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (isFinishing()) return;
                    showNetworkError();
                    dismissLoading();
                }
            });
        } else {
            arrearsPay(parkOrderId, amount, payWay);
        }
    }

    private void arrearsPay(final String parkOrderId, final String amount, final int payWay) {
        // Channel 3048 swaps the plain loading dialog for the gif dialog. Other channels show the
        // default loading dialog.
        if (payWay == 3048) {
            dismissLoading();
            gifLoadingDialog = new GifLoadingDialog(this);
            gifLoadingDialog.show();
        } else {
            showDefaultLoading(false);
        }
        InfoPost ipost = new InfoPost();
        ipost.setCommand("order");
        ipost.setMethod("arrearsPay");
        ipost.setReturnUrl("http://http.pay.returnurl.finish/");
        ipost.setUserId(appData.getString("userid"));
        ipost.setTopic(appData.getString("topic"));
        ipost.setOmParkInfoId(parkOrderId);
        ipost.setAmount(amount);
        ipost.setPayChannel(payWay);
        apiClient.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{ipost}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (isFinishing()) return;
                dismissLoading();
                ArrearsPay pay = JsonUtils.fromJson(response, ArrearsPay.class);
                String isSuccess = pay.getIsSuccess();
                switch (isSuccess) {
                    case "0":
                        // The callback is created here as well as in dispatchPay, because the
                        // payState "0" path reports success without ever calling dispatchPay.
                        if (payResultCallback == null) {
                            payResultCallback = new PayResultCallback();
                        }
                        // A payState of "0" means the server settled the payment in this request.
                        // Success is reported with code 1001 and no payment app is launched.
                        // Otherwise the secuParam inside "result" and the repaymentPayId are
                        // passed to dispatchPay.
                        if (pay.getResult().getPayState().equals("0")) {
                            if (gifLoadingDialog != null) {
                                gifLoadingDialog.cancelDialog();
                                gifLoadingDialog = null;
                            }
                            payResultCallback.onSuccess(1001);
                        } else {
                            String result = getJsonValue(response, "result");
                            String secuParam = getJsonValue(result, "secuParam");
                            dispatchPay(payWay, secuParam, pay.getResult().getRepaymentPayId());
                        }
                        break;
                    case "1":
                        if (gifLoadingDialog != null) {
                            gifLoadingDialog.cancelDialog();
                            gifLoadingDialog = null;
                        }
                        String errorMSG = getJsonValue(response, "errorMSG");
                        // An error status with no message sends the user straight back. With a
                        // message, a dialog is shown, and closing it goes back through
                        // onDialogDismiss.
                        if (StringUtils.isEmptyOrNull(errorMSG)) {
                            onBackPressed();
                        } else {
                            new EasyAlertDialog(OrderRepaymentActivity.this, 2)
                                    .setMessage(errorMSG)
                                    .setDismissListener(OrderRepaymentActivity.this::onDialogDismiss)
                                    .show();
                        }
                        break;
                    default:
                        if (gifLoadingDialog != null) {
                            gifLoadingDialog.cancelDialog();
                            gifLoadingDialog = null;
                        }
                        onBackPressed();
                        showToast("未知异常");
                }
            }

            @Override
            public void onFailure(String error) {
                if (isFinishing()) return;
                if (gifLoadingDialog != null) {
                    gifLoadingDialog.cancelDialog();
                    gifLoadingDialog = null;
                }
                dismissLoading();
                showNetworkError();
            }
        });

    }

    private void debtPay(final String omParkInfoId, final String debtSum, final int payWay) {
        // Same auto-pay check as payArrears, but it continues into repay.
        if (payWay == 3048) {
            showLoading("加载中", false);
            InfoPost ipost = new InfoPost();
            ipost.setCommand("wallet");
            ipost.setMethod("getAutoPayState");
            ipost.setSignType(String.valueOf(payWay));
            ipost.setUserId(appData.getUserId());
            ipost.setTopic(appData.getTopic());
            apiClient.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{ipost}, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    AutoPayState autoPayState = JsonUtils.fromJson(response, AutoPayState.class);
                    String isSuccess = autoPayState.getIsSuccess();
                    switch (isSuccess) {
                        case "0":
                            if (autoPayState.getSignState().equals("true")) {
                                repay(omParkInfoId, debtSum, payWay);
                            } else {
                                dismissLoading();
                                startClass(AddBankCardActivity.class);
                            }
                            break;
                        case "1":
                            showToast(autoPayState.getErrorMSG());
                            dismissLoading();
                            break;
                        default:
                            showToast("未知异常");
                            dismissLoading();
                    }
                }

                @Override
                public void onFailure(String error) {
                    dismissLoading();
                    showNetworkError();
                }
            });
        } else {
            repay(omParkInfoId, debtSum, payWay);
        }
    }

    private void repay(String omParkInfoId, String debtSum_Now, int payWay) {
        // Channel 3048 uses the gif dialog and other channels the default loading dialog, the same
        // as arrearsPay.
        if (payWay == 3048) {
            dismissLoading();
            gifLoadingDialog = new GifLoadingDialog(this);
            gifLoadingDialog.show();
        } else {
            showDefaultLoading(false);
        }
        InfoPost ipost = new InfoPost();
        ipost.setCommand("order");
        ipost.setMethod("repayment");
        ipost.setReturnUrl("http://http.pay.returnurl.finish/");
        ipost.setUserId(appData.getString("userid"));
        ipost.setTopic(appData.getString("topic"));
        ipost.setOmParkInfoId(omParkInfoId);
        ipost.setAmount(debtSum_Now);
        ipost.setPayChannel(payWay);
        apiClient.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{ipost}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                // Unlike arrearsPay, this reads the status with getResultCode and takes secuParam
                // and payOrderId straight from the response. There is no branch for a payment
                // already settled by the server.
                String isSuccess = getResultCode(response);
                switch (isSuccess) {
                    case "0":
                        String secuParam = getJsonValue(response, "secuParam");
                        String payOrderId = getJsonValue(response, "payOrderId");
                        dispatchPay(payWay, secuParam, payOrderId);
                        break;
                    case "1":
                        if (gifLoadingDialog != null) {
                            gifLoadingDialog.cancelDialog();
                            gifLoadingDialog = null;
                        }
                        String errorMSG = getJsonValue(response, "errorMSG");
                        if (StringUtils.isEmptyOrNull(errorMSG)) {
                            onBackPressed();
                        } else {
                            new EasyAlertDialog(OrderRepaymentActivity.this, 2)
                                    .setMessage(errorMSG)
                                    .setDismissListener(OrderRepaymentActivity.this::onDialogDismiss)
                                    .show();
                        }
                        break;
                    default:
                        if (gifLoadingDialog != null) {
                            gifLoadingDialog.cancelDialog();
                            gifLoadingDialog = null;
                        }
                        onBackPressed();
                        showToast("未知异常");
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

    PayResultCallback payResultCallback;
    PayManager payHandler;

    /**
     * The result callback and the pay manager are each created once and then reused. The manager
     * receives the callback, and onActivityResult can forward to the same manager later.
     */
    private void dispatchPay(int payChannel, String secuParam, String flowId) {
        if (payResultCallback == null) {
            payResultCallback = new PayResultCallback();
        }
        if (payHandler == null) {
            payHandler = new PayManager();
            payHandler.setCallback(payResultCallback);
        }
        // Each channel code picks one pay manager entry point. 3022 and 30221 both use
        // payUnionPaySe. 3048 passes the flow id to queryPayStateAfterDelay instead of a
        // secuParam, and codes not listed here do nothing.
        switch (payChannel) {
            case 3001:
                payHandler.payWeChat(secuParam, this);
                break;
            case 3012:
                payHandler.payCmbApp(secuParam, this);
                break;
            case 3022:
                payHandler.payUnionPaySe(secuParam, this);
                break;
            case 3030:
                payHandler.payAlipay(secuParam, this);
                break;
            case 3048:
                payHandler.queryPayStateAfterDelay(this, flowId);
                break;
            case 30221:
                payHandler.payUnionPaySe(secuParam, this);
                break;
            case 3019:
                payHandler.payByBankSdk(secuParam, this);
                break;
            case 3020:
                payHandler.paySnPay(secuParam, this);
                break;
            case 1001:// 余额支付：服务端已扣款，直接成功
                payResultCallback.onSuccess(1001);
                break;
            default:
                break;
        }
    }

    /**
     * Receives every outcome of the pay manager. Each handler closes the gif dialog if it is open
     * before showing its result.
     */
    private class PayResultCallback extends PayCallback {

        @Override
        public void onException(Exception e) {
            if (gifLoadingDialog != null) {
                gifLoadingDialog.cancelDialog();
                gifLoadingDialog = null;
            }
            dismissLoading();
            showTipDialog("支付失败", 6);
        }

        @Override
        public void onFailure(int payChannel, String errorInfo) {
            if (gifLoadingDialog != null) {
                gifLoadingDialog.cancelDialog();
                gifLoadingDialog = null;
            }
            dismissLoading();
            showTipDialog(errorInfo, 6);
        }

        @Override
        public void onSuccess(int payChannel) {
            if (gifLoadingDialog != null) {
                gifLoadingDialog.cancelDialog();
                gifLoadingDialog = null;
            }
            dismissLoading();

            EasyAlertDialog dialog = new EasyAlertDialog(OrderRepaymentActivity.this, 7);
            dialog.setMessage("支付成功！");
            dialog.setLeftText("返回列表");
            dialog.setRightText("查看详情");
            dialog.setOperationListener(new EasyAlertDialog.OperationCallback() {
                @Override
                public void onLeft(EasyAlertDialog dialog) {
                    dialog.dismiss();
                    startActivity(new Intent(getAppContext(), UserOrderListActivity.class));
                    finish();
                }

                @Override
                public void onRight(EasyAlertDialog dialog) {
                    dialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(), OrderHistoryActivity.class);
                    intent.putExtra("parkOrderId", parkOrderId);
                    intent.putExtra("orderType", 18);
                    startIntent(intent);
                    finish();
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
        public void onQueryResult(String result) {
            if (gifLoadingDialog != null) {
                gifLoadingDialog.cancelDialog();
                gifLoadingDialog = null;
            }
            ResultsJson resultsJson = JsonUtils.fromJson(result, ResultsJson.class);
            // An isSuccess of "1" shows the server's message in a tip dialog. Any other value,
            // including a missing one, shows the generic unknown-error toast.
            if ("1".equals(resultsJson.getIsSuccess())) {
                showTipDialog(resultsJson.getErrorMSG(), 1);
            } else {
                showToast("未知异常");
            }
        }

        @Override
        public void onStart2() {
            showDefaultLoading(false);
        }

    }

    /**
     * Used as the dismiss listener of the pay error dialogs, so closing the dialog in any way
     * leaves the screen.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        onBackPressed();
    }

}
