/*
 * Drives the screen for a parking order that is still running. One batched gateway request fetches
 * the order, payment channels, charging orders, wallet balance, parking-lock link, adverts,
 * invoice support and tip phrases, and bindOrderInfo picks one of four layouts from the result. A
 * one-second Handler chain advances the parking time and re-queries quietly when its text ends in
 * 0:00 or 5:00. The same chain counts down any free leave window and reloads when it runs out. The
 * coupon choice lives in luckyMoneyInfo, which every refresh rebuilds and the coupon list result
 * edits; updatePayButton derives the pay amount and button state from it. Payment runs through
 * payByChannel, submitPay, PayManager and PayResultCallback, and charging-pile start and stop run
 * through ChargeController, with status polling in fetchChargeStatus.
 */
package com.valridex.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valridex.client.R;
import com.valridex.client.model.AdvertsInfo;
import com.valridex.client.model.AdvertsdData;
import com.valridex.client.model.AllChargeOrderBy;
import com.valridex.client.model.AutoPayState;
import com.valridex.client.model.CarDetailDate;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LuckyMoneyInfo;
import com.valridex.client.model.OmChargeBasicVo;
import com.valridex.client.model.OmChargePowerVo;
import com.valridex.client.model.OrderInfo;
import com.valridex.client.model.OrderInfoDate;
import com.valridex.client.model.OrderSwitch;
import com.valridex.client.model.ParkAllDate;
import com.valridex.client.model.ResultsJson;
import com.valridex.client.model.Switch;
import com.valridex.client.model.WalletInfo;
import com.valridex.client.utlis.OrderImageLoader;
import com.valridex.client.view.LinearListLayout;
import com.youth.banner.Banner;

import app.AppConfig;
import app.Logger;
import app.base.BroadcastActivity;
import app.charge.ChargeCallback;
import app.charge.ChargeController;
import app.charge.ChargeOrderService;
import app.ui2.ChargeCountdownDialog;
import app.ui2.EasyAlertDialog;
import app.ui2.GifLoadingDialog;
import app.ui2.OrderPopupWindow;

import json.JsonUtils;

import pay.PayCallback;
import pay.PayManager;
import pay.PayWayListView;

import http.ApiClient;

import callback.ResponseCallback;

import util.DateUtils;
import util.DecimalUtils;
import util.SpannableBuilder;
import util.StringUtils;

import banner.BannerIndicator;

import listener.OnBannerClickListener;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * onClick dispatches on view id for every click this screen handles, and the OnlinePayListener
 * methods receive the online-pay, phone and exception choices from OrderPopupWindow once
 * showAutoPayPopup or onClick registers this activity as its listener.
 */
public class OrderCurrentActivity extends BroadcastActivity implements View.OnClickListener, OrderPopupWindow.OnlinePayListener {
    /**
     * Runs the one-second chains for parking time and free leave time, plus the delayed reload.
     * bindOrderInfo clears all its pending posts before scheduling again, so a refresh never
     * leaves two chains ticking. onDestroy clears it so no tick touches views after the screen is
     * gone.
     */
    private Handler handler;
    /**
     * Order id read from the launching intent. Order, charge, switch, exception and detail
     * requests all use it, and onMessageReceived only reacts to pushes carrying the same id.
     */
    private String parkOrderId;
    /**
     * Intent extra that defaults to -1. Only the value 17 starts the first query in readIntentArgs
     * and makes bindOrderInfo show the order-type badge.
     */
    private int orderType;
    private View currentOrderView;
    private View validateCarView;
    private ApiClient apiClient;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the isSupport value of the invoice_isSupportElectronic result. When it equals "true",
     * setBottomVisibility keeps the invoice note hidden and the pay button goes straight to
     * payByChannel without the confirmation dialog. It must be assigned before bindOrderInfo runs.
     */
    private String autoPayState;
    /**
     * Message for the confirmation dialog shown before paying when autoPayState is not "true". It
     * comes from the orderNotSupportInvoiceDialog phrase of the last order response.
     */
    private String payConfirmText;
    /**
     * Set to false by openCouponList so that the next onRestart skips its re-query; onRestart then
     * sets it back to true, so exactly one restart is skipped.
     */
    private boolean isRestartRefresh = true;
    /**
     * Elapsed parking time as text. tickStartCountdown parses it, adds one second and formats it
     * back on every tick, and each order response replaces it with the server value.
     */
    private String parkTime;
    private View luckyMoneyAmountImage;
    private TextView luckyMoneyAmountView;
    private ImageView parkAmountRight;
    private TextView payButton;
    private PayWayListView payWayListView;
    private View payButtonLayout;
    private View payBotInvoice;
    private TextView payBotText;
    private TextView payBotInvoiceText;
    /**
     * Starts empty, so the parking-lock entry stays hidden until a response supplies a URL.
     * bindOrderInfo also treats the literal text "null" as no URL.
     */
    private String parkingLockUrl = "";
    private View topBannerLayout;
    private Banner topBanner;
    private View carOutFreeTimeLayout;
    private TextView carOutFreeTimeText;
    private View paidAmount2Layout;
    /**
     * 用户选择的优惠券红包实体信息
     */
    LuckyMoneyInfo luckyMoneyInfo;
    /**
     * Container for the payment channel list. PayWayListView fills it, and bindOrderInfo hides it
     * whenever nothing is left to pay.
     */
    private LinearListLayout payListLayout;
    /**
     * Filled by the PayWayListView selection listener. While it is null the pay button shows a tip
     * instead of paying.
     */
    String selectedPayChannel;
    /**
     * Start/stop charging button. Its tag holds a boolean: true means a click asks to stop
     * charging, false means a click starts the pre-charge check.
     */
    private TextView chargeStateButton;
    private Handler pollHandler;// 轮询用的 Handler
    private ChargeOrderService chargeOrderService;
    /**
     * chargeGunCode, omChargeId and carNum are copied from the first charge order in
     * bindChargeOrders and passed to ChargeController when the charge button is used; omChargeId
     * also opens the charge detail screen.
     */
    private String chargeGunCode;
    private String omChargeId;
    private ChargeController chargeController;
    /**
     * Only submitPay's GIF dialog for channel 3048 is kept here. It is separate from the
     * base-class loading that showLoading and dismissLoading manage.
     */
    private GifLoadingDialog loadingDialog;
    private ChargeCountdownDialog chargeCountdownDialog;// 充电等待放弃倒计时弹窗
    private String carNum;
    /**
     * Created once in dispatchPayMethod and reused for later payments. onDestroy releases both
     * after unregistering the PayManager receiver.
     */
    PayResultCallback payResultCallback;
    PayManager payManager;
    /**
     * Copied from the latest order in bindOrderInfo. parkId feeds the order detail request;
     * parkType and pmCarportId decide where "查看详情" leads after a successful payment.
     */
    String parkType;
    String pmCarportId;
    String parkId;

    /**
     * 调度一次免费离场倒计时（1秒），handler 为空则跳过。
     */
    private void scheduleLeaveTick() {
        if (handler == null) return;
        // tickLeaveCountdown posts through here again after each decrement until the text reaches
        // 00:00:00, which forms a self-continuing one-second chain.
        handler.postDelayed(this::tickLeaveCountdown, 1000);
    }

    /**
     * 调度一次停车时长计时（1秒），handler 为空则跳过。
     */
    private void scheduleStartTick() {
        if (handler == null) return;
        // tickStartCountdown comes back here every tick. bindOrderInfo clears the handler before
        // it calls this, so only one parking-time chain exists at a time.
        handler.postDelayed(this::tickStartCountdown, 1000);
    }

    /**
     * Every PayResultCallback path calls this, whether or not submitPay created a GIF dialog.
     * Clearing the field after cancelling makes repeated calls do nothing.
     */
    void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancelDialog();
            loadingDialog = null;
        }
    }

    /**
     * 查询充电单状态；充电桩开启中（5/6）且仍在等待时每 2 秒轮询一次。
     */
    private void fetchChargeStatus(String parkOrderId) {
        // Both helpers are created on first use and then reused, so every poll shares one Handler
        // whose queue can be cleared before each new post.
        if (pollHandler == null) pollHandler = new Handler();
        if (chargeOrderService == null) chargeOrderService = new ChargeOrderService();
        chargeOrderService.queryChargeOrder(parkOrderId, null, null, new ChargeCallback() {
            @Override
            protected void onChargeResult(String omChargeState, String errorMSG, OmChargeBasicVo body) {
                // A result that arrives after the screen has started finishing is dropped before
                // any dialog or view is touched.
                if (isFinishing()) return;
                dismissLoading();
                switch (omChargeState) {
                    // Request succeeded. While ChargeController still has wait time and the pile
                    // reports state 5 or 6, the same query is re-posted after 2 seconds; clearing
                    // the queue first keeps at most one poll pending. Any other state ends the
                    // wait: the countdown dialog closes, the wait time drops to 0 and the charging
                    // box is rebound.
                    case "0":
                        if (chargeController.getWaitTime() > 0 && (body.getOmChargeState().equals("5") || body.getOmChargeState().equals("6"))) {
                            pollHandler.removeCallbacksAndMessages(null);
                            pollHandler.postDelayed(() -> fetchChargeStatus(parkOrderId), 2000);
                        } else {
                            if (chargeCountdownDialog != null && chargeCountdownDialog.isShowing()) {
                                chargeCountdownDialog.dismiss();
                            }
                            pollHandler.removeCallbacksAndMessages(null);
                            chargeController.setWaitTime(0);
                            bindChargeOrders(getCharges());
                        }
                        break;
                    // Server-side failure. While the countdown dialog is on screen, polling
                    // continues so one failed answer does not cut the wait short; otherwise the
                    // server message is shown.
                    case "1":
                        if (chargeCountdownDialog != null && chargeCountdownDialog.isShowing()) {
                            pollHandler.removeCallbacksAndMessages(null);
                            pollHandler.postDelayed(() -> fetchChargeStatus(parkOrderId), 2000);
                        } else {
                            showTipDialog(errorMSG, 1);
                        }
                        break;
                    // Unrecognised status. Polling continues while the countdown is showing;
                    // otherwise the screen reports an unknown error and closes.
                    default:
                        if (chargeCountdownDialog != null && chargeCountdownDialog.isShowing()) {
                            pollHandler.removeCallbacksAndMessages(null);
                            pollHandler.postDelayed(() -> fetchChargeStatus(parkOrderId), 2000);
                        } else {
                            showToast("未知异常");
                            finish();
                        }
                        break;
                }
            }

            @Override
            protected void onError(String msg) {
                // A network error during the countdown keeps the 2-second poll going, the same way
                // a failed status does.
                if (chargeCountdownDialog != null && chargeCountdownDialog.isShowing()) {
                    pollHandler.removeCallbacksAndMessages(null);
                    pollHandler.postDelayed(() -> fetchChargeStatus(parkOrderId), 2000);
                } else {
                    if (isFinishing()) return;
                    dismissLoading();
                    // Errors ending in "Canceled" come from requests cancelled on purpose, so they
                    // produce no message.
                    if (msg != null && msg.endsWith("Canceled")) {
                        return;
                    }
                    showNetworkError();
                }
            }

            @Override
            protected void onRawResponse(String omChargeState) {
            }
        });
    }


    /**
     * 计算支付后免费离场的剩余秒数，无法计算时返回 0。
     */
    private long calculateFreeSeconds(OrderInfo orderInfo, String serverTimestamp) {
        try {
            double unPayAmount = StringUtils.toDouble(orderInfo.getUnPayAmount());
            // Only a fully paid order that has a pay time and a free-minute value can have a leave
            // window; an amount still owing or either value missing returns 0.
            if (unPayAmount > 0 || StringUtils.isEmptyOrNull(orderInfo.getPayDt()) || StringUtils.isEmptyOrNull(orderInfo.getCarOutFreeTimeForBeforeFee())) {
                return 0;
            }
            // 免费分钟数 → 毫秒
            long freeDurationMs = StringUtils.toLong(orderInfo.getCarOutFreeTimeForBeforeFee()) * 60 * 1000;
            // 支付时间（yyyyMMddHHmmss → 毫秒时间戳）
            long payTimestamp = (new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())).parse(orderInfo.getPayDt()).getTime();
            // 网络请求时间戳（毫秒）
            long requestTimestamp = StringUtils.toLong(serverTimestamp);
            // Both values must be non-zero. Example: 15 free minutes give 900000 ms; if the server
            // time is 5 minutes after payDt, (pay + 900000 - (pay + 300000)) / 1000 = 600 seconds
            // remain. After the window has passed the result is negative, and bindOrderInfo treats
            // that like 0.
            if (requestTimestamp != 0 && freeDurationMs != 0) {
                return (payTimestamp + freeDurationMs - requestTimestamp) / 1000;
            }
            return 0;
        } catch (ParseException e) {
            return 0;
        }
    }


    /**
     * With showLoading true, a loading dialog appears and a failure shows the network error.
     * Pull-to-refresh, the timed re-query and refreshOrder pass false and fail silently, apart
     * from stopping the refresh spinner. Nothing is sent when the user is not logged in.
     */
    public void queryOrderInfo(String parkInfoId, boolean showLoading) {
        if (!appData.isLoggedIn()) return;
        if (showLoading) {
            showLoading("加载中", true);
        }
        // The order post is listed first because the later posts refer to its result through path
        // strings.
        InfoPost orderPost = new InfoPost();
        orderPost.setCommand("order");
        orderPost.setPrePayType("6");
        orderPost.setMethod("getCurrentOrderInfomationV2");
        orderPost.setSceneType("payGroupPayPark");
        orderPost.setUserId(appData.getString("userid"));
        orderPost.setTopic(appData.getString("topic"));
        orderPost.setParkInfoId(parkInfoId);

        InfoPost payWayPost = new InfoPost();
        payWayPost.setCommand("payWay");
        payWayPost.setMethod("getSupportPayWayListByMap");
        payWayPost.setUserId(appData.getUserId());
        payWayPost.setSceneType("payGroupPayPark");
        // Instead of a literal park id, this sends a path into the order result of the same batch.
        // The pay-way, parking-lock, advert and invoice posts therefore only make sense together
        // with orderPost.
        payWayPost.setParkId("$.order_getCurrentOrderInfomationV2.orderInfo.parkId");
        payWayPost.setTopic(appData.getTopic());

        InfoPost chargePost = new InfoPost();
        chargePost.setOmParkOrderId(parkInfoId);
        chargePost.setCommand("chargeOrder");
        chargePost.setMethod("getAllChargeOrderByParkOrderId");
        chargePost.setUserId(appData.getUserId());
        chargePost.setTopic(appData.getTopic());

        InfoPost walletPost = new InfoPost();
        walletPost.setCommand("wallet");
        walletPost.setMethod("getWallet");
        walletPost.setUserId(appData.getString("userid"));
        walletPost.setTopic(appData.getString("topic"));


        InfoPost parkingLockPost = new InfoPost();
        parkingLockPost.setCommand("parkingLock");
        parkingLockPost.setMethod("getParkingLockUrl");
        parkingLockPost.setUserId(appData.getString("userid"));
        parkingLockPost.setTopic(appData.getString("topic"));
        parkingLockPost.setParkId("$.order_getCurrentOrderInfomationV2.orderInfo.parkId");
        parkingLockPost.setCarNum("$.order_getCurrentOrderInfomationV2.orderInfo.carNum");
        parkingLockPost.setParkInfoId(parkInfoId);
        // 获取广告
        InfoPost advertPost = new InfoPost();
        advertPost.setCommand("activity");
        advertPost.setMethod("getAdvert");
        advertPost.setAdvertType("generalOrder");
        advertPost.setParkId("$.order_getCurrentOrderInfomationV2.orderInfo.parkId");
        advertPost.setSecondResolution(AppConfig.screenSpec);
        // The resolution fields carry the configured screen spec and the current screen width and
        // height, formatted by AppConfig.screenSpecFormat.
        advertPost.setResolution(String.format(AppConfig.screenSpecFormat, screenWidth, screenHeight));

        InfoPost invoiceSupportPost = new InfoPost();
        invoiceSupportPost.setCommand("invoice");
        invoiceSupportPost.setMethod("isSupportElectronic");
        invoiceSupportPost.setOmParkOrderId(parkInfoId);
        invoiceSupportPost.setParkId("$.order_getCurrentOrderInfomationV2.orderInfo.parkId");
        invoiceSupportPost.setUserId(appData.getUserId());
        invoiceSupportPost.setTopic(appData.getTopic());
        //获取订单提示语
        InfoPost phrasesPost = new InfoPost();
        phrasesPost.setCommand("system");
        phrasesPost.setMethod("getPhrases");
        phrasesPost.setOmParkOrderId(parkInfoId);
        // Three phrases are requested by code. onSuccess reads them back by the same codes to fill
        // the invoice note, the bottom coupon tip and the pay confirmation text.
        phrasesPost.setPhraseCodes(new String[]{"orderNotSupportInvoice", "orderCouponTips", "orderNotSupportInvoiceDialog"});
        phrasesPost.setUserId(appData.getUserId());
        phrasesPost.setTopic(appData.getTopic());

        // Cancelling by tag before posting leaves only the newest batch in flight. The cancelled
        // batch reaches onFailure with an error ending in "Canceled", which is ignored.
        apiClient.cancelRequest("getCurrentOrderInfomation");
        // Each result comes back in the response under a key of the form command_method, and
        // onSuccess uses that key to pick it out.
        InfoPost[] posts = {orderPost, payWayPost, chargePost, walletPost, parkingLockPost, advertPost, invoiceSupportPost, phrasesPost};
        apiClient.postWithTag("getCurrentOrderInfomation", "https://mapi.parking.example/tcserver/gateway", posts, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                if (isFinishing()) return;
                swipeRefresh.setRefreshing(false);

                String timestamp = getJsonValue(response, "timestamp");
                String orderInfoJson = getJsonValue(response, "order_getCurrentOrderInfomationV2");
                String supportPayWayJson = getJsonValue(response, "payWay_getSupportPayWayListByMap");
                String parkingLockJson = getJsonValue(response, "parkingLock_getParkingLockUrl");
                String advertJson = getJsonValue(response, "activity_getAdvert");
                String allChargeOrderJson = getJsonValue(response, "chargeOrder_getAllChargeOrderByParkOrderId");
                String isSupportElectronicJson = getJsonValue(response, "invoice_isSupportElectronic");// 支持电子发票
                String phrasesJson = getJsonValue(response, "system_getPhrases");// 订单提示语

                // Stored before bindOrderInfo runs, because setBottomVisibility reads autoPayState
                // and the pay button later reads payConfirmText.
                autoPayState = getJsonValue(isSupportElectronicJson, "isSupport");
                payConfirmText = getJsonValue(phrasesJson, "orderNotSupportInvoiceDialog");

                bindInvoiceText(getJsonValue(phrasesJson, "orderNotSupportInvoice"), getJsonValue(phrasesJson, "orderCouponTips"));

                AdvertsdData advertsdData = JsonUtils.fromJson(advertJson, AdvertsdData.class);
                AllChargeOrderBy allChargeOrderBy = JsonUtils.fromJson(allChargeOrderJson, AllChargeOrderBy.class);
                // The banner only shows when the advert call succeeded with at least one advert.
                // bindSlogan may hide it again later in the same response when a tip or slogan
                // takes its place.
                if (advertsdData != null && advertsdData.getIsSuccess().equals("0") && advertsdData.getAdverts().size() > 0) {
                    topBannerLayout.setVisibility(View.VISIBLE);
                    showBanner(topBannerLayout, topBanner, advertsdData);
                } else {
                    topBannerLayout.setVisibility(View.GONE);
                }
                // Assigned before bindOrderInfo, which decides from this value whether the
                // parking-lock entry is visible.
                parkingLockUrl = getJsonValue(parkingLockJson, "url");// 地锁打开跳转
                String walletInfoJson = getJsonValue(response, "wallet_getWallet");
                OrderInfoDate orderInfoDate = JsonUtils.fromJson(orderInfoJson, OrderInfoDate.class);
                // On "0", the wallet balance and channel list are loaded first, because
                // updatePayButton inside bindOrderInfo asks payWayListView whether it still uses
                // the default list. The charging box is then bound, followed by the order.
                switch (orderInfoDate.getIsSuccess()) {
                    case "0":
                        WalletInfo walletInfo = JsonUtils.fromJson(walletInfoJson, WalletInfo.class);
                        payWayListView.setAmount(walletInfo.getUserInfo().getRealBalance());
                        payWayListView.loadPayWayList(supportPayWayJson);

                        bindChargeOrders(allChargeOrderBy.getOmChargeVos());
                        bindOrderInfo(orderInfoDate.getOrderInfo(), timestamp);
                        break;
                    // Any failed order lookup shows a message in an auto-dismissing dialog and
                    // closes the screen when the dialog goes away.
                    case "1":
                        new EasyAlertDialog(OrderCurrentActivity.this, 6)
                                .setMessage(orderInfoDate.getErrorMSG())
                                .setDismissListener(di -> finish())
                                .showWithAutoDismiss();
                        break;
                    default:
                        new EasyAlertDialog(OrderCurrentActivity.this, 6)
                                .setMessage("未知异常")
                                .setDismissListener(di -> finish())
                                .showWithAutoDismiss();
                        break;
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                // Cancellations stop here before the finishing check, so a superseded batch never
                // touches the spinner or shows an error.
                if (error != null && error.endsWith("Canceled")) {
                    return;
                }
                if (isFinishing()) return;
                swipeRefresh.setRefreshing(false);
                if (showLoading) {
                    showNetworkError();
                }
            }
        });
    }

    /**
     * Tests four layouts in order: rental-set car, active free leave window, nothing paid and no
     * coupon, and otherwise the itemised layout B. It then rebuilds luckyMoneyInfo, fills the
     * header views, updates the pay button and restarts the timers. Views found here are cached in
     * luckyMoneyAmountView, luckyMoneyAmountImage and parkAmountRight for later updates.
     */
    private void bindOrderInfo(OrderInfo orderInfo, String serverTimestamp) {
        if (isFinishing()) {
            return;
        }
        parkTime = orderInfo.getParkTime();
        // The computed window is written back onto the order, so the layout choice below and the
        // countdown at the end read the same value.
        long freeSeconds = calculateFreeSeconds(orderInfo, serverTimestamp);
        orderInfo.setCarOutFreeTime(freeSeconds);
        if (StringUtils.isEmptyOrNull(parkingLockUrl) || parkingLockUrl.equals("null")) {
            findViewById(R.id.order_info_parking_lock).setVisibility(View.GONE);
        } else {
            findViewById(R.id.order_info_parking_lock).setVisibility(View.VISIBLE);
        }

        // Checked first, so a rental-set car never shows the free-window layout. Only the unpaid
        // amount is shown, and the coupon picker, channel list and pay bar are hidden.
        if (orderInfo.getIsTcRentsetCar().equals("true")) {
            findViewById(R.id.activity_order_current_item_b).setVisibility(View.GONE);
            findViewById(R.id.activity_order_current_item_a).setVisibility(View.VISIBLE);

            findViewById(R.id.order_item_a_parkAmount_layout).setVisibility(View.GONE);
            findViewById(R.id.order_item_a_unPayAmount_layout).setVisibility(View.VISIBLE);
            findTextById(R.id.order_item_a_unPayAmount, String.format("%s 元", orderInfo.getUnPayAmount()));
            findViewById(R.id.order_item_a_parkTime_layout).setVisibility(View.GONE);
            findViewById(R.id.order_item_a_discountedAmount_layout).setVisibility(View.GONE);
            findViewById(R.id.order_item_a_luckyMoneySelect).setVisibility(View.GONE);
            payListLayout.setVisibility(View.GONE);
            setBottomVisibility(View.GONE);
        } else if (orderInfo.getCarOutFreeTime() > 0) {
            findViewById(R.id.activity_order_current_item_b).setVisibility(View.GONE);
            findViewById(R.id.activity_order_current_item_a).setVisibility(View.VISIBLE);

            findViewById(R.id.order_item_a_parkAmount_layout).setVisibility(View.VISIBLE);
            (findViewById(R.id.order_item_a_orderDetail)).setOnClickListener(this::onClickOrderDetail);
            findTextById(R.id.order_item_a_parkAmount, String.format("%s 元", orderInfo.getParkAmount()));

            findViewById(R.id.order_item_a_unPayAmount_layout).setVisibility(View.GONE);
            findViewById(R.id.order_item_a_parkTime_layout).setVisibility(View.GONE);
            findViewById(R.id.order_item_a_discountedAmount_layout).setVisibility(View.GONE);
            findViewById(R.id.order_item_a_luckyMoneySelect).setVisibility(View.GONE);
            payListLayout.setVisibility(View.GONE);
            setBottomVisibility(View.GONE);
        } else if (StringUtils.toFloat(orderInfo.getPaidAmount()) == 0 && StringUtils.toFloat(orderInfo.getCouponAmount()) == 0) {
            findViewById(R.id.activity_order_current_item_b).setVisibility(View.GONE);
            findViewById(R.id.activity_order_current_item_a).setVisibility(View.VISIBLE);

            findViewById(R.id.order_item_a_parkAmount_layout).setVisibility(View.VISIBLE);
            (findViewById(R.id.order_item_a_orderDetail)).setOnClickListener(this::onClickOrderDetail);
            findTextById(R.id.order_item_a_parkAmount, String.format("%s 元", orderInfo.getParkAmount()));

            findViewById(R.id.order_item_a_unPayAmount_layout).setVisibility(View.GONE);
            findViewById(R.id.order_item_a_parkTime_layout).setVisibility(View.GONE);
            findViewById(R.id.order_item_a_discountedAmount_layout).setVisibility(View.VISIBLE);
            findTextById(R.id.order_item_a_discountedAmount, String.format("-%s 元", orderInfo.getDiscountedAmount()));

            View luckyMoneySelect = findViewById(R.id.order_item_a_luckyMoneySelect);
            luckyMoneyAmountImage = findViewById(R.id.order_item_a_luckyMoneyAmount_image);
            luckyMoneySelect.setVisibility(View.VISIBLE);
            luckyMoneySelect.setOnClickListener((view) -> openCouponList(view));
            luckyMoneyAmountView = findViewById(R.id.order_item_a_luckyMoneyAmount);

            payListLayout.setVisibility(View.VISIBLE);
            setBottomVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.activity_order_current_item_b).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_order_current_item_a).setVisibility(View.GONE);

            View parkAmountLayout = findViewById(R.id.order_item_b_parkAmount_layout);
            findTextById(R.id.order_item_b_parkAmount, String.format("%s 元", orderInfo.getParkAmount()));
            parkAmountLayout.setVisibility(View.VISIBLE);

            parkAmountRight = findViewById(R.id.order_item_b_parkAmount_right);
            parkAmountLayout.setOnClickListener((view) -> toggleParkAmountDetail(orderInfo, view));
            // The tag can be a Boolean set by toggleParkAmountDetail or the String "false" set by
            // onStart. toString followed by Boolean.valueOf reads both, so the expanded state
            // survives refreshes until the screen is started again.
            boolean isParkAmountDetailVisible = Boolean.valueOf(parkAmountRight.getTag().toString());
            findTextById(R.id.order_item_b_paidAmount, String.format("-%s 元", orderInfo.getPaidAmount()));
            findViewById(R.id.order_item_b_paidAmount_layout).setVisibility(isParkAmountDetailVisible ? View.VISIBLE : View.GONE);
            findTextById(R.id.order_item_b_discountedAmount, String.format("-%s 元", orderInfo.getDiscountedAmount()));
            findViewById(R.id.order_item_b_discountedAmount_layout).setVisibility(isParkAmountDetailVisible ? View.VISIBLE : View.GONE);
            findViewById(R.id.order_item_b_couponAmount_layout).setVisibility(isParkAmountDetailVisible && StringUtils.toDouble(orderInfo.getCouponAmount()) != 0 ? View.VISIBLE : View.GONE);
            findTextById(R.id.order_item_b_couponAmount, String.format("-%s 元", orderInfo.getCouponAmount()));

            findViewById(R.id.order_item_b_unPayAmount_layout).setVisibility(View.VISIBLE);
            findTextById(R.id.order_item_b_unPayAmount, String.format("%s 元", orderInfo.getUnPayAmount()));
            (findViewById(R.id.order_item_b_orderDetail)).setOnClickListener(this::onClickOrderDetail);

            View luckyMoneySelect = findViewById(R.id.order_item_b_luckyMoneySelect);
            luckyMoneyAmountImage = findViewById(R.id.order_item_b_luckyMoneyAmount_image);
            luckyMoneySelect.setVisibility(StringUtils.toDouble(orderInfo.getCouponAmount()) == 0 ? View.VISIBLE : View.GONE);
            luckyMoneySelect.setOnClickListener((view) -> openCouponList(view));
            luckyMoneyAmountView = findViewById(R.id.order_item_b_luckyMoneyAmount);

            payListLayout.setVisibility(View.VISIBLE);
            setBottomVisibility(View.VISIBLE);
        }

        // Clears the parking-time chain, the free-leave chain and any pending reload before they
        // are scheduled again below, so each refresh leaves one chain of each.
        handler.removeCallbacksAndMessages(null);

        parkType = orderInfo.getParkType();
        pmCarportId = orderInfo.getPmCarportId();
        parkId = orderInfo.getParkId();


        // 用户已选择不使用停车券时，刷新后保持该选择
        String noCouponChoice = null;
        // Example: the earlier choice was "wu" and the server still returns a coupon id; the new
        // info keeps id "wu" with amount 0.00 and an empty name and channel limit. If the server
        // returns no coupon id, the server values are used instead.
        if ((luckyMoneyInfo != null && !StringUtils.isEmptyOrNull(orderInfo.getLuckyMoneyId())) && luckyMoneyInfo.getLuckyMoneyId().equals("wu")) {
            noCouponChoice = "wu";
        }

        // A new object is built on every response. A coupon picked in the coupon list is therefore
        // replaced by the server's values on the next refresh, unless it was the "wu" choice kept
        // above.
        luckyMoneyInfo = new LuckyMoneyInfo();
        if (!StringUtils.isEmptyOrNull(noCouponChoice)) {
            luckyMoneyInfo.setLuckyMoneyAmount("0.00");
            luckyMoneyInfo.setLuckyMoneyId("wu");
            luckyMoneyInfo.setLuckyMoneyName("");
            luckyMoneyInfo.setPayChannelLimit("");
        } else {
            luckyMoneyInfo.setLuckyMoneyAmount(orderInfo.getLuckyMoneyAmount());
            luckyMoneyInfo.setLuckyMoneyId(orderInfo.getLuckyMoneyId());
            luckyMoneyInfo.setLuckyMoneyName(orderInfo.getLuckyMoneyName());
            luckyMoneyInfo.setPayChannelLimit(orderInfo.getPayChannelLimit());
        }
        // Amounts and payment flags always come from the server, whichever coupon was kept, so
        // updatePayButton works from the latest figures.
        luckyMoneyInfo.setUnPayAmount(orderInfo.getUnPayAmount());
        luckyMoneyInfo.setAccountId(orderInfo.getAccountId());
        luckyMoneyInfo.setBalance(orderInfo.getBalance());
        luckyMoneyInfo.setCouponAmount(orderInfo.getCouponAmount());
        luckyMoneyInfo.setParkInfoId(orderInfo.getParkInfoId());
        luckyMoneyInfo.setParkType(orderInfo.getParkType());
        luckyMoneyInfo.setParkId(orderInfo.getParkId());
        luckyMoneyInfo.setIsCash(orderInfo.getIsCash());
        luckyMoneyInfo.setCanPay(orderInfo.getCanPay());
        luckyMoneyInfo.setIsAccurate(orderInfo.getIsAccurate());
        luckyMoneyInfo.setPaidAmount(orderInfo.getPaidAmount());

        currentOrderView.setVisibility(View.VISIBLE);
        bindSlogan(orderInfo);

        View parkNavigationLayout = findViewById(R.id.order_park_navigation_layout);
        if (!StringUtils.isEmptyOrNull(orderInfo.getSearchUrl())) {
            // The tag holds the search URL, which onClick reads back to open the indoor map; an
            // empty tag makes that click do nothing.
            parkNavigationLayout.setTag(orderInfo.getSearchUrl());
            parkNavigationLayout.setVisibility(View.VISIBLE);
        } else {
            parkNavigationLayout.setTag("");
            parkNavigationLayout.setVisibility(View.GONE);
        }
        // Both floor group and carport present give them joined with no separator; if only one is
        // present, that one is shown; if neither is, the label keeps its previous text.
        if(!TextUtils.isEmpty(orderInfo.getFloorGroup()) && !TextUtils.isEmpty(orderInfo.getCarPort())){
            findTextById(R.id.order_park_navigation, String.format("%s%s", orderInfo.getFloorGroup(), orderInfo.getCarPort()));
        }else if(!TextUtils.isEmpty(orderInfo.getFloorGroup())){
            findTextById(R.id.order_park_navigation, orderInfo.getFloorGroup());
        }else if(!TextUtils.isEmpty(orderInfo.getCarPort())){
            findTextById(R.id.order_park_navigation, orderInfo.getCarPort());
        }

        TextView tv_carNum = findViewById(R.id.order_info_carNum);
        TextView tv_parkName = findViewById(R.id.order_info_parkName);
        // Keys -16 and -17 carry the car id and car number for onClick's validation branch, which
        // returns early if either is missing.
        validateCarView.setTag(-16, orderInfo.getCarId());
        validateCarView.setTag(-17, orderInfo.getCarNum());
        // The validation entry shows for any checkMotorNum other than empty or "0".
        if (StringUtils.isEmptyOrNull(orderInfo.getCheckMotorNum()) || orderInfo.getCheckMotorNum().equals("0")) {
            validateCarView.setVisibility(View.GONE);
        } else {
            validateCarView.setVisibility(View.VISIBLE);
        }
        View orderType = findViewById(R.id.order_info_orderType);
        // For checkMotorNum "0", the car number goes through maskIdMiddle only; for any other
        // value, maskNameTail is applied first and maskIdMiddle to its result.
        tv_carNum.setText(StringUtils.maskIdMiddle(orderInfo.getCheckMotorNum().equals("0") ? orderInfo.getCarNum() : StringUtils.maskNameTail(orderInfo.getCarNum())));
        if (this.orderType == 17) {
            orderType.setVisibility(View.VISIBLE);
        } else {
            orderType.setVisibility(View.GONE);
        }
        tv_parkName.setText(orderInfo.getParkName());

        // Runs after luckyMoneyInfo has been rebuilt, so the button reflects this response's
        // amounts, flags and coupon.
        updatePayButton();
        scheduleStartTick();
        // The countdown text starts from the window's seconds formatted by DateUtils, and
        // tickLeaveCountdown counts it down from that text.
        if (orderInfo.getCarOutFreeTime() > 0) {
            carOutFreeTimeLayout.setVisibility(View.VISIBLE);
            carOutFreeTimeText.setText(DateUtils.formatElapsed(orderInfo.getCarOutFreeTime()));
            scheduleLeaveTick();
        } else {
            carOutFreeTimeLayout.setVisibility(View.GONE);
        }
        // A rental-set car hides the free window even if one was computed, and shows the paid
        // amount in a large size with a smaller unit.
        if (orderInfo.getIsTcRentsetCar().equals("true")) {
            carOutFreeTimeLayout.setVisibility(View.GONE);
            paidAmount2Layout.setVisibility(View.VISIBLE);
            SpannableBuilder builder = new SpannableBuilder();
            builder.appendSized(orderInfo.getPaidAmount(), R.dimen.w_dp_32);
            builder.appendSized("元", R.dimen.w_dp_14);
            findTextById(R.id.order_info_paidAmount2, builder);
        } else {
            paidAmount2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without rescheduling when parkTime is null. When the text ends in 0:00 or 5:00 (for
     * hh:mm:ss text, a minute ending in 0 or 5 at zero seconds), the order is re-queried quietly.
     * The response's bindOrderInfo then clears this chain and starts a fresh one from the server
     * time; the post below keeps the chain alive if the query fails.
     */
    private void tickStartCountdown() {
        if (parkTime == null) return;
        parkTime = DateUtils.formatElapsed(DateUtils.parseElapsed(parkTime) + 1);
        if (parkTime.endsWith("0:00") || parkTime.endsWith("5:00")) {
            queryOrderInfo(parkOrderId, false);
        }
        scheduleStartTick();
    }

    /**
     * Counts down from the shown text rather than from a field: it parses, subtracts one second
     * and writes the result back. At 00:00:00 it stops rescheduling and posts reloadOrders one
     * second later.
     */
    private void tickLeaveCountdown() {
        if (carOutFreeTimeText == null) return;
        long seconds = DateUtils.parseElapsed(carOutFreeTimeText.getText().toString().trim());
        carOutFreeTimeText.setText(DateUtils.formatElapsed(seconds - 1));

        if (carOutFreeTimeText.getText().toString().equals("00:00:00")) {
            handler.postDelayed(() -> {
                reloadOrders();
            }, 1000);
        } else {
            scheduleLeaveTick();
        }
    }

    private void reloadOrders() {
        // Pay controls are shown again before the response arrives; bindOrderInfo then sets their
        // final visibility from the new data, with a loading dialog shown meanwhile.
        payListLayout.setVisibility(View.VISIBLE);
        setBottomVisibility(View.VISIBLE);
        carOutFreeTimeLayout.setVisibility(View.GONE);
        this.queryOrderInfo(parkOrderId, true);
    }

    /**
     * The result callback and manager are created once and reused, so the manager keeps the first
     * callback it was given. Each listed payType goes to its own PayManager method with the
     * prepared JSON; 3048 instead starts a delayed pay-state query with miniAppId. Codes not
     * listed do nothing.
     */
    void dispatchPayMethod(int payType, String preparePayJsonData, String miniAppId) {
        if (payResultCallback == null) {
            payResultCallback = new PayResultCallback();
        }
        if (payManager == null) {
            payManager = new PayManager();
            payManager.setCallback(payResultCallback);
        }
        switch (payType) {
            case 3001:
                payManager.payWeChat(preparePayJsonData, this);
                break;
            case 3012:
                payManager.payCmbApp(preparePayJsonData, this);
                break;
            case 3048:
                payManager.queryPayStateAfterDelay(this, miniAppId);
                break;
            case 3022:
                payManager.payUnionPay(preparePayJsonData, this);
                break;
            case 30221:
                payManager.payUnionPaySe(preparePayJsonData, this);
                break;
            case 3030:
                payManager.payAlipay(preparePayJsonData, this);
                break;
            case 3019:
                payManager.payByBankSdk(preparePayJsonData, this);
                break;
            case 3020:
                payManager.paySnPay(preparePayJsonData, this);
                break;
        }
    }

    /**
     * Flips the tag and the chevron image, then shows or hides the paid and discount rows
     * together. Example: collapsed with coupon 0 → paid and discount rows appear, the coupon row
     * stays hidden.
     */
    private void toggleParkAmountDetail(OrderInfo orderInfo, View view) {
        boolean isExpanded = Boolean.valueOf(parkAmountRight.getTag().toString());
        parkAmountRight.setTag(!isExpanded);
        parkAmountRight.setImageResource(!isExpanded ? R.drawable.order_info_park_amount_a : R.drawable.order_info_park_amount_b);
        findViewById(R.id.order_item_b_paidAmount_layout).setVisibility(!isExpanded ? View.VISIBLE : View.GONE);
        findViewById(R.id.order_item_b_discountedAmount_layout).setVisibility(!isExpanded ? View.VISIBLE : View.GONE);
        findViewById(R.id.order_item_b_couponAmount_layout).setVisibility(isExpanded || StringUtils.toDouble(orderInfo.getCouponAmount()) == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens only when a coupon id exists, including the "wu" choice. isRestartRefresh is cleared
     * so that returning from the coupon list does not re-query and throw away the pick. The result
     * arrives in onActivityResult with request code 0; the extra named parkInfoId carries the park
     * id.
     */
    private void openCouponList(View view) {
        if (!StringUtils.isEmptyOrNull(luckyMoneyInfo.getLuckyMoneyId())) {
            this.isRestartRefresh = false;
            Intent couponIntent = new Intent(getApplicationContext(), CouponListActivity.class);
            couponIntent.putExtra("parkInfoId", luckyMoneyInfo.getParkId());
            couponIntent.putExtra("payAmount", luckyMoneyInfo.getUnPayAmount());// 支付金额
            startActivityForResult(couponIntent, 0);
        }
    }

    public void onClickOrderDetail(View view) {
        // parkId comes from the last bound order, so the detail link only works after
        // bindOrderInfo has run.
        this.requestOrderDetail(parkOrderId, parkId);
    }

    private void showChargeStartFailure(boolean isOpen) {
        // Zeroing the wait time makes fetchChargeStatus stop re-posting at its next successful
        // answer. isOpen chooses between the start and end wording of the message.
        chargeController.setWaitTime(0);
        new EasyAlertDialog(this, 1).setMessage(String.format("%s充电失败，请刷新重试或联系客服解决", isOpen ? "开启" : "结束")).show();
    }

    /**
     * Sends the current-order query again together with the park toll info for parkId. On success,
     * OrderDetailActivity opens with orderType 17 and both parsed objects.
     */
    private void requestOrderDetail(String parkInfoId, String parkId) {
        this.showLoading("加载中", false);
        InfoPost orderPost = new InfoPost();
        orderPost.setCommand("order");
        orderPost.setPrePayType("6");
        orderPost.setMethod("getCurrentOrderInfomationV2");
        orderPost.setSceneType("payGroupPayPark");
        orderPost.setUserId(appData.getString("userid"));
        orderPost.setTopic(appData.getString("topic"));
        orderPost.setParkInfoId(parkInfoId);

        InfoPost parkPost = new InfoPost();
        parkPost.setCommand("park");
        parkPost.setMethod("getParkTollInfo");
        parkPost.setType("gaode");
        parkPost.setParkId(parkId);

        InfoPost[] posts = {orderPost, parkPost};
        apiClient.postWithTag("getHistoryOrderInfomationV2", "https://mapi.parking.example/tcserver/gateway", posts, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                //获取费用明细成功
                OrderCurrentActivity.this.dismissLoading();

                String orderInfoJson = getJsonValue(response, "order_getCurrentOrderInfomationV2");
                String parkInfoJson = getJsonValue(response, "park_getParkTollInfo");
                String errorMsg = getJsonValue(response, "errorMSG");
                // isSuccess and errorMSG are read from the top level of the batch response, not
                // from either result, to decide the outcome.
                String isSuccess = getJsonValue(response, "isSuccess");

                switch (isSuccess) {
                    case "0":
                        Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                        intent.putExtra("parkOrderId", parkOrderId);
                        intent.putExtra("orderType", 17);
                        OrderInfoDate orderInfoDate = JsonUtils.fromJson(orderInfoJson, OrderInfoDate.class);
                        ParkAllDate parkAllDate = JsonUtils.fromJson(parkInfoJson, ParkAllDate.class);
                        intent.putExtra("detailInfo", orderInfoDate.getOrderInfo());
                        intent.putExtra("parkInfo", parkAllDate.getParkInfo());
                        startIntent(intent);
                        break;
                    case "1":
                        new EasyAlertDialog(OrderCurrentActivity.this, 6)
                                .setMessage(errorMsg)
                                .setDismissListener((di -> finishOnDismiss(di)))
                                .showWithAutoDismiss();
                        break;
                    default:
                        new EasyAlertDialog(OrderCurrentActivity.this, 6)
                                .setMessage("未知异常")
                                .setDismissListener((di -> finishOnCancel(di)))
                                .showWithAutoDismiss();
                        break;
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }

            // Both dismiss handlers close the screen; they differ only in which failure branch
            // uses them.
            private void finishOnCancel(DialogInterface dialog) {
                finish();
            }

            private void finishOnDismiss(DialogInterface dialog) {
                finish();
            }

        });
    }

    /**
     * 选择支付通道后发起支付流程。
     * 通道 3048 需要先校验签约状态，未签约则跳转绑卡页；
     * 其余通道直接调用 submitPay 提交支付。
     */
    void payByChannel(String payChannelId, String parkInfoId, String luckyMoneyId, String payAmount, String accountId) {
        if (payChannelId.equals(String.valueOf(3048))) {
            this.showLoading("加载中", false);
            InfoPost post = new InfoPost();
            post.setCommand("wallet");
            post.setMethod("getAutoPayState");
            post.setSignType(String.valueOf(3048));
            post.setUserId(appData.getUserId());
            post.setTopic(appData.getTopic());
            apiClient.post("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    // On a signed state the loading stays up, because submitPay replaces it with
                    // the GIF dialog; every other branch dismisses it here.
                    AutoPayState apState = JsonUtils.fromJson(response, AutoPayState.class);
                    switch (apState.getIsSuccess()) {
                        case "0":
                            if (apState.getSignState().equals("true")) {
                                submitPay(payChannelId, parkInfoId, luckyMoneyId, payAmount, accountId);
                            } else {
                                dismissLoading();
                                startClass(AddBankCardActivity.class);
                            }
                            break;
                        case "1":
                            showToast(apState.getErrorMSG());
                            dismissLoading();
                            break;
                        default:
                            showToast("未知异常");
                            dismissLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(String error) {
                    dismissLoading();
                    showNetworkError();
                }
            });
        } else {
            submitPay(payChannelId, parkInfoId, luckyMoneyId, payAmount, accountId);
        }
    }

    /**
     * 向后端提交支付请求，并通过 PaymentCallback 处理响应。
     */
    private void submitPay(String payChannelId, String parkInfoId, String luckyMoneyId, String payAmount, String accountId) {
        // For channel 3048 the base loading is swapped for a GIF dialog kept in loadingDialog, so
        // PayResultCallback can close it through dismissLoadingDialog. Other channels use the
        // default loading.
        if (payChannelId.equals(String.valueOf(3048))) {
            dismissLoading();
            loadingDialog = new GifLoadingDialog(this);
            loadingDialog.show();
        } else {
            showDefaultLoading(false);
        }

        InfoPost post = new InfoPost();
        post.setCommand("order");
        post.setMethod("cPay");
        post.setPayAmount(payAmount);
        post.setPayChannel(payChannelId);
        post.setReturnUrl("http://http.pay.returnurl.finish/");
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());
        // The length check reads luckyMoneyInfo's id, not the luckyMoneyId argument, and that id
        // must not be null. An id shorter than 10 characters, such as "wu", sends an empty coupon
        // id; a longer one sends the argument.
        if (luckyMoneyInfo.getLuckyMoneyId().length() < 10) {
            post.setLuckyMoneyId("");
        } else {
            post.setLuckyMoneyId(luckyMoneyId);
        }
        post.setParkInfoId(parkInfoId);
        post.setAccountId(accountId);
        post.setOutType("prepayment");

        // The response is handed to PaymentCallback together with the order id and the chosen
        // channel.
        apiClient.post("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{post}, new PaymentCallback(this, parkInfoId, payChannelId));
    }

    /**
     * Fetches the autoPay switch for this order before showing the popup, so the popup's
     * online-pay item shows the current state. This activity becomes the popup listener and
     * receives onOnlinePay, onPhone and onDelete.
     */
    private void showAutoPayPopup(View view) {
        this.showDefaultLoading(false);
        InfoPost orderPost = new InfoPost();
        orderPost.setCommand("orderSwitch");
        orderPost.setMethod("getOrderSwitch");
        orderPost.setSwitchKeys(new String[]{"autoPay"});
        orderPost.setParkOrderId(parkOrderId);
        apiClient.post("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{orderPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                OrderCurrentActivity.this.dismissLoading();
                OrderSwitch orderSwitch = JsonUtils.fromJson(response, OrderSwitch.class);
                switch (orderSwitch.getIsSuccess()) {
                    case "0":
                        Switch switchs = orderSwitch.getSwitchs();
                        OrderPopupWindow popupWindow = OrderPopupWindow.getInstance();
                        popupWindow.setOnlinePayStatus(switchs.getAutoPay());
                        popupWindow.show(OrderCurrentActivity.this, view, false, true);
                        popupWindow.setListener(OrderCurrentActivity.this);
                        break;
                    case "1":
                        showToast(orderSwitch.getErrorMSG());
                        break;
                    default:
                        showToast("未知异常");
                        break;
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }
        });

    }

    /**
     * Called for order pushes, to find out whether the order is still current. Cancelling by tag
     * first keeps only the latest check running; onFailure does nothing, so the screen stays as it
     * is.
     */
    private void queryOrderType(String orderId) {
        InfoPost infoPost = new InfoPost();
        infoPost.setOrderId(orderId);
        infoPost.setCommand("order");
        infoPost.setMethod("getParkOrderTypeV2");
        infoPost.setUserId(appData.getString("userid"));
        infoPost.setTopic(appData.getString("topic"));

        apiClient.cancelRequest("order_getParkOrderTypeV2");
        InfoPost[] posts = {infoPost};
        apiClient.postWithTag("order_getParkOrderTypeV2", "https://mapi.parking.example/tcserver/gateway", posts, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                //请求成功
                String isSuccess = getJsonValue(response, "isSuccess");
                String orderType = getJsonValue(response, "orderType");
                String debt = getJsonValue(response, "debt");
                // Only "current" keeps this screen and re-queries with loading. "arreas" and
                // "debtOrder" open repayment with orderType 18 and the debt formatted to two
                // decimals, and "arreas" also sets isArrearsOrders; "history" opens the history
                // screen with orderType 16. Every other outcome, including a failure status or an
                // empty or unknown type, closes this screen.
                if (isSuccess.equals("0")) {
                    if (!StringUtils.isEmptyOrNull(orderType)) {
                        if (orderType.equals("current")) {
                            queryOrderInfo(orderId, true);
                            return;
                        } else if (orderType.equals("arreas")) {
                            Intent intent = new Intent(getAppContext(), OrderRepaymentActivity.class);
                            intent.putExtra("parkOrderId", orderId);
                            intent.putExtra("orderType", 18);
                            intent.putExtra("isArrearsOrders", true);
                            intent.putExtra("debtAmount", StringUtils.formatTwoDecimals(debt));
                            startIntent(intent);
                        } else if (orderType.equals("debtOrder")) {
                            Intent intent = new Intent(getAppContext(), OrderRepaymentActivity.class);
                            intent.putExtra("parkOrderId", orderId);
                            intent.putExtra("orderType", 18);
                            intent.putExtra("debtAmount", StringUtils.formatTwoDecimals(debt));
                            startIntent(intent);
                        } else if (orderType.equals("history")) {
                            Intent intent = new Intent(getApplicationContext(), OrderHistoryActivity.class);
                            intent.putExtra("parkOrderId", orderId);
                            intent.putExtra("orderType", 16);
                            startIntent(intent);
                        }
                    }
                }
                finish();
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Applies the coupon's channel limit to the list first, then sets the coupon label: no id →
     * "无可用停车券", amount "0.00" → "有可用停车券", anything else → the negative amount. The labels are
     * skipped while the cached views are still null.
     */
    void updatePayButton() {
        payWayListView.applyRestriction(luckyMoneyInfo.getPayChannelLimit());
        if (StringUtils.isEmptyOrNull(luckyMoneyInfo.getLuckyMoneyId())) {
            if (luckyMoneyAmountView != null) {
                luckyMoneyAmountView.setText("无可用停车券");
            }
            if (luckyMoneyAmountImage != null) {
                luckyMoneyAmountImage.setVisibility(View.GONE);
            }
        } else {
            if (luckyMoneyAmountImage != null) {
                luckyMoneyAmountImage.setVisibility(View.VISIBLE);
            }
            if (luckyMoneyInfo.getLuckyMoneyAmount().equals("0.00")) {
                if (luckyMoneyAmountView != null) {
                    luckyMoneyAmountView.setText("有可用停车券");
                }
            } else {
                if (luckyMoneyAmountView != null) {
                    luckyMoneyAmountView.setText(String.format("-%s 元", luckyMoneyInfo.getLuckyMoneyAmount()));
                }
            }
        }
        // The button stays disabled while the default channel list is in use, when canPay or
        // isAccurate is "false", or when the unpaid text is exactly "0.00". The amount is still
        // computed below in every case.
        if (payWayListView.isUsingDefaultList()) {
            payButton.setEnabled(false);
        } else if (luckyMoneyInfo.getCanPay().equals("false")) {
            payButton.setEnabled(false);
        } else if (luckyMoneyInfo.getIsAccurate().equals("false")) {
            payButton.setEnabled(false);
        } else if (luckyMoneyInfo.getUnPayAmount().equals("0.00")) {
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }
        // The coupon is subtracted from the unpaid amount. Example: 12.00 - 5.00 = 7.00 gives "支付
        // 7.00 元"; 3.00 - 5.00 = -2.00 is clamped, so both the channel limit and the label use
        // 0.00.
        BigDecimal payAmount = DecimalUtils.subtract2(luckyMoneyInfo.getUnPayAmount(), luckyMoneyInfo.getLuckyMoneyAmount());
        if (payAmount.floatValue() <= 0) {
            payWayListView.setAmountLimit("0.00");
            payButton.setText(String.format("支付 %s 元", "0.00"));
        } else {
            payWayListView.setAmountLimit(StringUtils.formatTwoDecimals(payAmount.toString()));
            payButton.setText(String.format("支付 %s 元", StringUtils.formatTwoDecimals(payAmount.toString())));
        }
    }

    /**
     * The menu view uses this activity as listener, so its clicks reach onClick's action_bar_menu
     * branch.
     */
    private void initActionBar() {
        findViewById(R.id.action_bar_layout_back).setOnClickListener((view) -> onBackClick(view));
        ((TextView) findViewById(R.id.action_bar_layout_title)).setText("订单详情");
        View menuViewGroup = findViewById(R.id.action_bar_menu);
        menuViewGroup.setVisibility(View.VISIBLE);
        menuViewGroup.setOnClickListener(this);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * canPay or isAccurate equal to "false" shows currentOrderTip; otherwise a non-empty
     * currentSlogan is shown. The advert banner is hidden whenever one of these texts shows, which
     * overrides the banner decision made in onSuccess.
     */
    private void bindSlogan(OrderInfo orderInfo) {
        TextView sloganView = findViewById(R.id.order_info_slogan);
        if (orderInfo.getCanPay().equals("false")) {
            sloganView.setVisibility(View.VISIBLE);
            topBannerLayout.setVisibility(View.GONE);
            sloganView.setText(orderInfo.getCurrentOrderTip());
        } else if (orderInfo.getIsAccurate().equals("false")) {
            sloganView.setVisibility(View.VISIBLE);
            topBannerLayout.setVisibility(View.GONE);
            sloganView.setText(orderInfo.getCurrentOrderTip());
        } else if (!StringUtils.isEmptyOrNull(orderInfo.getCurrentSlogan())) {
            sloganView.setVisibility(View.VISIBLE);
            topBannerLayout.setVisibility(View.GONE);
            sloganView.setText(orderInfo.getCurrentSlogan());
        } else {
            sloganView.setVisibility(View.GONE);
        }
    }

    private void showBanner(View layoutView, Banner banner, AdvertsdData item) {
        // Repeats the caller's checks, so a call with a failed or empty advert result hides both
        // views and configures nothing.
        if (item == null || !item.getIsSuccess().equals("0") || item.getAdverts().size() == 0) {
            banner.setVisibility(View.GONE);
            layoutView.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        layoutView.setVisibility(View.VISIBLE);
        banner.B(0, 0, 0, (int) getResources().getDimension(R.dimen.w_dp_10));
        banner.v(4);
        banner.H(item.getAdverts());
        banner.u(BannerIndicator.DEFAULT);
        banner.s(true);
        banner.y(3000);
        banner.A(6);
        banner.E();
        // A click with an empty URL does nothing. The entity is cast to AdvertsInfo, so the banner
        // must have been given AdvertsInfo items.
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position, Object entity) {
                Logger.logDebug("banner----------position---------" + position);
                final AdvertsInfo advertsInfo = ((AdvertsInfo) entity);
                String advertUrl = advertsInfo.getAdvertUrl();
                if (StringUtils.isEmptyOrNull(advertUrl)) {
                    return;
                }
                if (advertUrl.startsWith("tjdapp://")) {
                    Intent intent = new Intent(advertUrl);
                    PackageManager packageManager = getPackageManager();
                    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfo != null) {
                        if (appData.isLoggedIn()) {
                            startIntent(new Intent(advertUrl));
                        } else {
                            app.getExtras().put("loginStartIntent", new Intent(advertUrl));
                            startClass(LoginActivity.class);
                        }
                    } else {
                        showTipDialog("暂不支持", 1);
                    }
                } else {
                    // Any other URL opens in PublishActivity as the html extra.
                    Intent intent = new Intent(getApplicationContext(), PublishActivity.class);
                    intent.putExtra("html", advertUrl);
                    startIntent(intent);
                }
            }
        });
    }

    private void bindChargeOrders(List<OmChargeBasicVo> chargeOrders) {
        OmChargeBasicVo chargeOrder = null;
        int chargeOrderNub = 0;
        // Only the first charge order is shown, and only if its state is not "4". A null or empty
        // list, or a first order in state "4", hides the whole charging box.
        if (chargeOrders != null && chargeOrders.size() > 0 && !(chargeOrders.get(0).getOmChargeState().equals("4"))) {// 充电单取出第一个
            chargeOrder = chargeOrders.get(0);
            chargeOrderNub = chargeOrders.size();
        }
        View chargeOrderBox = findViewById(R.id.order_charge_order_layout);
        chargeOrderBox.setOnClickListener(this);
        if (chargeOrder == null) {
            chargeOrderBox.setVisibility(View.GONE);
        } else {
            chargeGunCode = chargeOrder.getChargeGunCode();
            carNum = chargeOrder.getCarNum();
            omChargeId = chargeOrder.getOmChargeId();
            // The charge state is passed to ChargeController before any button click, so its start
            // and stop calls work with the latest order state.
            chargeController.setPayMode(chargeOrder.getOmChargeState());
            chargeOrderBox.setVisibility(View.VISIBLE);
            String chargeGunCode = String.format("%s号枪", chargeOrder.getChargeGunCode());
            findTextById(R.id.order_charge_order_chargeGunCode, chargeGunCode);
            String chargeGunInfo = String.format("%skW %s", chargeOrder.getChargeKw(), chargeOrder.getChargeTypeName());
            findTextById(R.id.order_charge_order_chargeGunInfo, chargeGunInfo);

            SpannableBuilder chargeStateInfo = new SpannableBuilder();
            if (chargeOrder.getOmChargeState().equals("2")) {
                chargeStateInfo.appendColoredSized("充电中", "#07C4DD", R.dimen.w_dp_12);
            } else {
                chargeStateInfo.appendColoredSized("占位中", "#07C4DD", R.dimen.w_dp_12);
            }
            chargeStateInfo.appendColoredSized(" | 已充 ", "#999999", R.dimen.w_dp_12);
            String powerCount;
            // Power values are summed pairwise with DecimalUtils.add2 starting from "0.00".
            // Example: entries 1.20 and 3.45 give 4.65; with no entries, 0.00 is shown.
            if (chargeOrder.getOmChargePowerVos().size() > 0) {
                powerCount = "0.00";
                for (OmChargePowerVo chargePowerVo : chargeOrder.getOmChargePowerVos()) {
                    powerCount = DecimalUtils.add2(chargePowerVo.getPowerCount(), powerCount).toString();
                }
                chargeStateInfo.appendColoredSized(powerCount, "#07C4DD", R.dimen.w_dp_12);
            } else {
                chargeStateInfo.appendColoredSized("0.00", "#07C4DD", R.dimen.w_dp_12);
            }
            chargeStateInfo.appendColoredSized(" 度", "#999999", R.dimen.w_dp_12);
            findTextById(R.id.order_charge_order_charge_powerCount, chargeStateInfo);

            float depositAmount = StringUtils.toFloat(chargeOrder.getDepositAmount());// 押金
            // Enabling first undoes an earlier disable, because only state "5" disables the
            // button; a rebind after the pile starts therefore brings the button back.
            chargeStateButton.setEnabled(true);
            if (chargeOrder.getOmChargeState().equals("4")) {
                chargeStateButton.setVisibility(View.INVISIBLE);
            } else if (chargeOrder.getOmChargeState().equals("2")) {
                // 充电中
                chargeStateButton.setVisibility(View.VISIBLE);
                chargeStateButton.setText("结束充电");
                chargeStateButton.setTag(true);
            } else if (chargeOrder.getOmChargeState().equals("5")) {
                // 启动充电桩中
                chargeStateButton.setVisibility(View.VISIBLE);
                chargeStateButton.setText("充电桩开启中");
                chargeStateButton.setTag(false);
                chargeStateButton.setEnabled(false);
            } else {
                // 未充电 -> 开始充电
                chargeStateButton.setVisibility(View.VISIBLE);
                chargeStateButton.setText("开始充电");
                chargeStateButton.setTag(false);
            }
        }
    }

    private void setBottomVisibility(int visibility) {
        payButton.setVisibility(visibility);
        payButtonLayout.setVisibility(visibility);

        // The invoice note follows the other bottom views, except that it stays hidden whenever
        // autoPayState is "true".
        if (this.autoPayState != null && this.autoPayState.equals("true")) {
            payBotInvoice.setVisibility(View.GONE);
        } else {
            payBotInvoice.setVisibility(visibility);
        }
        payBotText.setVisibility(visibility);
    }

    /**
     * invoiceTip feeds the invoice note and couponTip the bottom text. null becomes empty text.
     */
    private void bindInvoiceText(String invoiceTip, String couponTip) {
        if (payBotText != null) payBotText.setText(couponTip == null ? "" : couponTip.trim());
        if (payBotInvoiceText != null) payBotInvoiceText.setText(invoiceTip == null ? "" : invoiceTip.trim());
    }

    /**
     * state is "true" or "false", as produced by onOnlinePay. A successful answer changes nothing
     * on screen; any other status shows the server message in a dialog.
     */
    private void setOnlinePayStatus(String state) {
        this.showDefaultLoading(false);
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("orderSwitch");
        infoPost.setMethod("setUpOrderSwitch");
        infoPost.setSwitchKey("autoPay");
        infoPost.setParkOrderId(parkOrderId);
        infoPost.setState(state);

        apiClient.post("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                //请求成功
                dismissLoading();
                String isSuccess = getJsonValue(response, "isSuccess");
                String errorMSG = getJsonValue(response, "errorMSG");
                switch (isSuccess) {
                    case "0":
                        break;
                    default:
                        new EasyAlertDialog(OrderCurrentActivity.this, 6)
                                .setMessage(errorMSG)
                                .show();
                        break;
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    @Override
    public final TextView findTextById(int id, CharSequence text) {
        TextView textView = findViewById(id);
        textView.setText(text);
        return textView;
    }

    @Override
    public void onMessageReceived(Intent intent) {
        // Only "refreshOrder" and "pluse" pushes for this screen's order count. They trigger
        // queryOrderType instead of a plain refresh, because the order may have become a history
        // or debt order.
        String pushStatus = intent.getStringExtra("state");
        String parkOrderId = intent.getStringExtra("parkOrderId");
        String debtAmount = intent.getStringExtra("debtAmount");
        if ((pushStatus.equals("refreshOrder") || pushStatus.equals("pluse"))
                && !StringUtils.isEmptyOrNull(parkOrderId)
                && !StringUtils.isEmptyOrNull(pushStatus)
                && this.parkOrderId.equals(parkOrderId)) {
            queryOrderType(parkOrderId);
        }
    }

    /**
     * Called by ChargeController after a start or stop request. The button is re-enabled first, so
     * any branch that does not disable it again leaves it usable.
     */
    void onStartChargeResult(boolean isClickStart, String result, String userTip) {
        chargeStateButton.setEnabled(true);
        // Result "0": the button is disabled and shows "开启中" or "结束中". The countdown dialog only
        // appears when ChargeController reports wait time above 0, and when it expires,
        // showChargeStartFailure zeroes the wait and shows the failure message. After a successful
        // start the tag is true, so the next click asks to stop.
        if (result != null && result.equals("0")) {
            if (isClickStart) {
                chargeStateButton.setEnabled(false);
                chargeStateButton.setText("充电桩开启中");
                chargeStateButton.setTag(true);
                chargeCountdownDialog = new ChargeCountdownDialog(this, true);

                if (chargeController.getWaitTime() > 0) {
                    chargeCountdownDialog.setDuration(chargeController.getWaitTime());
                    chargeCountdownDialog.setResultCallback((isStart) -> showChargeStartFailure(isStart));
                    chargeCountdownDialog.show();
                }
            } else {
                chargeStateButton.setTag(false);
                chargeStateButton.setEnabled(false);
                chargeStateButton.setText("充电桩结束中");
                chargeCountdownDialog = new ChargeCountdownDialog(this, false);

                if (chargeController.getWaitTime() > 0) {
                    chargeCountdownDialog.setDuration(chargeController.getWaitTime());
                    chargeCountdownDialog.setResultCallback((isStart) -> showChargeStartFailure(isStart));
                    chargeCountdownDialog.show();
                }
            }
        } else if (result != null && result.equals("1")) {// 接口返回提示
            showTipDialog(userTip, 1);
        } else {// 未知异常
            showToast("未知异常");
        }
    }

    /**
     * Receives the outcome of every PayManager payment. Each path closes both the GIF dialog and
     * the base loading, except onError and onQueryResult, which only close the GIF dialog.
     */
    class PayResultCallback extends PayCallback {

        @Override
        public void onException(Exception error) {
            dismissLoadingDialog();
            dismissLoading();

            showTipDialog("支付失败", 6);
        }

        @Override
        public void onSuccess(int channel) {
            dismissLoadingDialog();
            dismissLoading();

            // 支付成功后将未付金额清零
            luckyMoneyInfo.setUnPayAmount("0.00");
            // The unpaid amount is zeroed locally so the coupon data no longer shows a debt before
            // any refresh. "返回列表" opens the order list and closes this screen.
            EasyAlertDialog paySuccessDialog = new EasyAlertDialog(OrderCurrentActivity.this, 7);
            paySuccessDialog.setMessage("支付成功！");
            paySuccessDialog.setLeftText("返回列表");
            paySuccessDialog.setRightText("查看详情");
            paySuccessDialog.setOperationListener(new EasyAlertDialog.OperationCallback() {
                @Override
                public void onLeft(EasyAlertDialog dialog) {
                    dialog.dismiss();
                    startActivity(new Intent(getAppContext(), UserOrderListActivity.class));
                    OrderCurrentActivity.this.finish();
                }

                @Override
                public void onRight(EasyAlertDialog dialog) {
                    dialog.dismiss();
                    // A parkType of "1" or "2" with no carport id opens the history screen with
                    // orderType 16 and closes this one; anything else re-queries this order
                    // quietly.
                    if ((OrderCurrentActivity.this.parkType.equals("1") || OrderCurrentActivity.this.parkType.equals("2")) && TextUtils.isEmpty(OrderCurrentActivity.this.pmCarportId)) {
                        Intent intent = new Intent(getApplicationContext(), OrderHistoryActivity.class);
                        intent.putExtra("parkOrderId", OrderCurrentActivity.this.parkOrderId);
                        intent.putExtra("orderType", 16);
                        OrderCurrentActivity.this.startIntent(intent);
                        OrderCurrentActivity.this.finish();
                    } else {
                        OrderCurrentActivity.this.refreshOrder();
                    }
                }
            });
            paySuccessDialog.show();
        }

        private void refreshOnDismiss(DialogInterface dialog) {
            refreshOrder();
        }

        @Override
        public void onFailure(int channel, String errorMsg) {
            dismissLoadingDialog();
            dismissLoading();
            showTipDialog(errorMsg, 6);
        }

        @Override
        public void onError(Exception error) {
            dismissLoadingDialog();
            // A network problem during payment only leaves the outcome open, so the order is
            // re-queried quietly when the tip is dismissed.
            showTipDialog("网络繁忙请稍等", 1).setDismissListener(di -> refreshOnDismiss(di));
        }

        @Override
        public void onStart2() {
            showDefaultLoading(false);
        }

        @Override
        public void onQueryResult(String body) {
            dismissLoadingDialog();

            ResultsJson resultsJson = JsonUtils.fromJson(body, ResultsJson.class);
            // isSuccess "1" shows the server's message; any other value, success included, falls
            // through to the unknown-error toast.
            if ("1".equals(resultsJson.getIsSuccess())) {
                showTipDialog(resultsJson.getErrorMSG(), 1);
            } else {
                showToast("未知异常");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_menu:
                // Nothing happens until an order has been bound. When canPay is "false", the popup
                // opens without fetching the switch; otherwise showAutoPayPopup loads the autoPay
                // state first.
                if (luckyMoneyInfo == null) {
                    return;
                }
                if (luckyMoneyInfo.getCanPay().equals("false")) {
                    OrderPopupWindow popupWindow = OrderPopupWindow.getInstance();
                    popupWindow.show(this, view, false, false);
                    popupWindow.setListener(this);
                } else {
                    this.showAutoPayPopup(view);
                }
                break;
            case R.id.order_charge_order_layout:
                Intent chargeIntent = new Intent(getApplicationContext(), ChargeOrderInfoActivity.class);
                chargeIntent.putExtra("omChargeId", omChargeId);
                startIntent(chargeIntent);
                break;
            case R.id.order_charge_order_omChargeState:// 点击开始充电/结束充电
                // The tag is a Boolean set by bindChargeOrders or onStartChargeResult, and is read
                // through toString. true asks for confirmation before stopping; false starts the
                // pre-charge check with the stored phone and car number.
                boolean isCharging = Boolean.parseBoolean(view.getTag().toString());
                if (isCharging) {
                    EasyAlertDialog stopDialog = new EasyAlertDialog(this, 0);
                    stopDialog.setMessage("是否结束充电\r\n结束充电请尽快将车辆驶离车位\r\n以免产生车位占用费");
                    stopDialog.setLeftText("一会再说");
                    stopDialog.setRightText("确认结束");
                    stopDialog.setOperationListener(new EasyAlertDialog.OperationCallback() {
                        @Override
                        public void onLeft(EasyAlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRight(EasyAlertDialog dialog) {
                            dialog.dismiss();
                            chargeController.stopCharge(omChargeId, chargeGunCode);
                        }
                    });
                    stopDialog.show();
                } else {
                    chargeController.checkBeforeCharge(omChargeId, chargeGunCode, appData.getString("phone"), carNum);
                }
                break;
            case R.id.order_park_navigation_layout:
                // The tag is the search URL from bindOrderInfo. An empty tag, used when the order
                // has no URL, makes the click do nothing.
                if (view.getTag() != null && !StringUtils.isEmptyOrNull(view.getTag().toString())) {
                    Intent intent = new Intent(getApplicationContext(), IndoorMapActivity.class);
                    intent.putExtra("html", view.getTag().toString());
                    startIntent(intent);
                }
                break;
            case R.id.order_info_parking_lock:
                Intent intent = new Intent(getApplicationContext(), PublishActivity.class);
                intent.putExtra("html", parkingLockUrl);
                startIntent(intent);
                break;
            case R.id.order_pay_but://点击支付按钮
                // With no channel chosen, only a tip appears. Otherwise the order id, coupon id,
                // unpaid amount and account id from luckyMoneyInfo go to payByChannel, directly
                // when autoPayState is "true" and after the payConfirmText dialog in every other
                // case.
                if (selectedPayChannel == null) {
                    showTipDialog("请选择支付方式", 1);
                } else {
                    if (this.autoPayState != null && this.autoPayState.equals("true")) {
                        this.payByChannel(selectedPayChannel, parkOrderId, luckyMoneyInfo.getLuckyMoneyId(), luckyMoneyInfo.getUnPayAmount(), luckyMoneyInfo.getAccountId());
                    } else {
                        new EasyAlertDialog(this, 0)
                                .setMessage(payConfirmText)
                                .setLeftText("取消")
                                .setRightText("知晓并支付")
                                .setOperationListener(new EasyAlertDialog.OperationCallback() {
                                    @Override
                                    public void onLeft(EasyAlertDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onRight(EasyAlertDialog dialog) {
                                        dialog.dismiss();
                                        payByChannel(selectedPayChannel, parkOrderId, luckyMoneyInfo.getLuckyMoneyId(), luckyMoneyInfo.getUnPayAmount(), luckyMoneyInfo.getAccountId());
                                    }
                                })
                                .show();

                    }
                }
                break;
            case R.id.order_validate_car://点击验证车辆
                // Both tags are set by bindOrderInfo; if either is missing, the validation dialog
                // is not shown.
                if (view.getTag(-16) == null) {
                    return;
                }
                if (view.getTag(-17) == null) {
                    return;
                }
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
                                requestCarDetail(carNum, carId);
                            }
                        }).show();
                break;
        }
    }

    /**
     * A missing user id or topic sends the user to the login screen before any request. Otherwise
     * the bound car's detail decides the result: checkMotorNum "3" shows that a car still under
     * validation cannot be used, any other value opens the validation screen.
     */
    private void requestCarDetail(String carNum, String carId) {
        this.showLoading("加载中...", false);
        if ((appData.getString("userid") == null) || (appData.getString("topic") == null)) {
            dismissLoading();
            startClass(LoginActivity.class);// 跳转登录
            showToast("请先登录");
            return;
        }
        InfoPost orderPost = new InfoPost();
        orderPost.setCommand("carOperation");
        orderPost.setMethod("getBindCarDetail");
        orderPost.setUserId(appData.getString("userid"));
        orderPost.setTopic(appData.getString("topic"));
        orderPost.setCarId(carId);
        orderPost.setCarNum(carNum);
        apiClient.postWithTag(getClass().getName(), "https://mapi.parking.example/tcserver/gateway", new InfoPost[]{orderPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                //请求成功
                dismissLoading();
                CarDetailDate carDetailDate = JsonUtils.fromJson(response, CarDetailDate.class);
                switch (carDetailDate.getIsSuccess()) {
                    case "0":
                        if (carDetailDate.getSpecCmUserAndCar().getCheckMotorNum().equals("3")) {
                            new EasyAlertDialog(OrderCurrentActivity.this, 1)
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
                        new EasyAlertDialog(OrderCurrentActivity.this, 1)
                                .setMessage(carDetailDate.getErrorMSG())
                                .setConfirmText("知道了")
                                .show();
                        break;
                    default:
                        showToast("未知异常");
                        break;
                }
            }

            @Override
            public void onFailure(String error) {
                //请求失败
                dismissLoading();
                showNetworkError();
            }
        });
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        handler = new Handler();
        setContentView(R.layout.activity_order_current);
        swipeRefresh = findViewById(R.id.mSwipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(() -> queryOrderInfo(parkOrderId, false));
        chargeStateButton = findViewById(R.id.order_charge_order_omChargeState);
        chargeStateButton.setOnClickListener(this);
        findViewById(R.id.order_park_navigation_layout).setOnClickListener(this);
        apiClient = new ApiClient();
        currentOrderView = findViewById(R.id.order_curr_view);
        validateCarView = findViewById(R.id.order_validate_car);
        payButton = findViewById(R.id.order_pay_but);
        payButtonLayout = findViewById(R.id._order_pay_but);
        payBotInvoice = findViewById(R.id.order_pay_bot_invoice);
        payBotInvoiceText = findViewById(R.id.order_pay_bot_invoice_text);
        payBotText = findViewById(R.id.order_pay_bot_text);
        topBannerLayout = findViewById(R.id.user_order_top_banner_layout);
        topBanner = findViewById(R.id.user_order_top_banner);
        // The image loader is given fixed 296 and 65 dp sizes and the TAG_ORDER_INFO tag for the
        // top banner.
        topBanner.z(new OrderImageLoader((int) getResources().getDimension(R.dimen.w_dp_296),
                (int) getResources().getDimension(R.dimen.w_dp_65),
                "TAG_ORDER_INFO"));
        carOutFreeTimeLayout = findViewById(R.id.order_info_carOutFreeTime_layout);
        carOutFreeTimeText = findViewById(R.id.order_info_carOutFreeTime);
        paidAmount2Layout = findViewById(R.id.order_info_paidAmount2_layout);
        currentOrderView.setVisibility(View.GONE);
        payListLayout = findViewById(R.id.pay_list_layout);
        payWayListView = new PayWayListView(payListLayout);
        payWayListView.setOnPayWaySelectedListener((String payChannelId) -> setSelectedPayChannel(payChannelId));
        readIntentArgs();
        initActionBar();
        // chargeController is created after the first query has been started, and bindChargeOrders
        // uses it, so it must be assigned before that response is delivered. Closing its dialogs
        // starts a fresh status poll through refreshChargeStatus.
        chargeController = new ChargeController(this);
        chargeController.setResultListener((isClickStart, result, userTip) -> onStartChargeResult(isClickStart, result, userTip));
        chargeController.setDismissListener(this::refreshChargeStatus);
    }

    private void refreshChargeStatus() {
        fetchChargeStatus(parkOrderId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentArgs();
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        parkOrderId = intent.getStringExtra("parkOrderId");
        orderType = intent.getIntExtra("orderType", -1);
        if (orderType == 17) {
            queryOrderInfo(parkOrderId, true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isRestartRefresh) {
            refreshOrder();
        } else {
            isRestartRefresh = true;
        }
    }

    private void refreshOrder() {
        this.queryOrderInfo(parkOrderId, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (parkAmountRight != null) {
            parkAmountRight.setImageResource(R.drawable.order_info_park_amount_b);
            parkAmountRight.setTag("false");
        }
    }

    @Override
    protected void onDestroy() {
        if (payManager != null) payManager.unregisterCmbReceiver(this);
        payManager = null;
        payResultCallback = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.payManager != null) {
            this.payManager.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK && data.getBooleanExtra("isCouponList", false) && luckyMoneyInfo != null) {
            luckyMoneyInfo.setLuckyMoneyId(data.getStringExtra("luckyMoneyId"));
            luckyMoneyInfo.setLuckyMoneyName(data.getStringExtra("luckyMoneyName"));
            luckyMoneyInfo.setLuckyMoneyAmount(data.getStringExtra("luckyMoneyAmount"));
            luckyMoneyInfo.setPayChannelLimit(data.getStringExtra("payChannelLimit"));
            updatePayButton();
        }
    }

    @Override
    public void onOnlinePay(String status) {// 点击线上支付弹窗
        EasyAlertDialog dialog = new EasyAlertDialog(this, 0);
        dialog.setLeftText("我再想想");
        dialog.setMessage(status.equals("true") ? "确定是否关闭线上支付开关？\r\n关闭后您出场时将不能使用该线上支付功能" : "确认是否开启线上支付开关？\r\n开启后您出场时将可以使用该线上支付功能");
        dialog.setRightText(status.equals("true") ? "我要关闭" : "我要开启");
        dialog.setOperationListener(new EasyAlertDialog.OperationCallback() {
            @Override
            public void onLeft(EasyAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRight(EasyAlertDialog dialog) {
                dialog.dismiss();
                setOnlinePayStatus(String.valueOf(!status.equals("true")));
            }
        });
        dialog.show();
        dialog.getLeftButton().setTextColor(Color.parseColor("#222222"));
    }

    @Override
    public void onPhone() {// 拨打客服专线
        new EasyAlertDialog(this, 0)
                .setMessage("示例停车将为您接通贵宾专线")
                .setOperationListener(new EasyAlertDialog.OperationCallback() {
                    @Override
                    public void onLeft(EasyAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRight(EasyAlertDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    public void onDelete() {// 点击订单异常入口
        Intent intent = new Intent(getApplicationContext(), OrderExceptionActivity.class);
        intent.putExtra("parkOrderId", parkOrderId);
        intent.putExtra("orderType", orderType);
        startIntent(intent);
    }

    /**
     * Called by the PayWayListView selection listener set in onCreate; the pay button reads the
     * stored id.
     */
    public void setSelectedPayChannel(String channel) {
        this.selectedPayChannel = channel;
    }
}
