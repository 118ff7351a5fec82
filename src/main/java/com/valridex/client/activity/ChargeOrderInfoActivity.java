/*
 * Shows one charging order and drives the actions a user can take on it: starting or stopping
 * charging, paying the remaining amount, and cancelling a deposit order. Each onStart calls
 * queryOrderStatus, whose callback either schedules another query on pollHandler after 2 seconds
 * or passes the order to bindOrderInfo, which fills the views and picks the button and pay layout
 * from omChargeState. While the order shows a countdown, countDownHandler lowers the shown time
 * once per second, and at zero the order is queried again. Payment goes from payOrder to the
 * gateway and then to PayManager, and ChargeResultCallback re-queries the order after a successful
 * payment.
 */
package com.valridex.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseTemplateActivity;
import app.charge.ChargeCallback;
import app.charge.ChargeController;
import app.charge.ChargeOrderService;
import app.ui2.ChargeCountdownDialog;
import app.ui2.ChargeOrderPopup;
import app.ui2.EasyAlertDialog;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OmChargeBasicVo;
import com.valridex.client.model.OmChargePowerVo;

import pay.PayCallback;
import pay.PayManager;

import http.ApiClient;

import callback.ResponseCallback;

import util.DateUtils;
import util.DecimalUtils;
import util.SpannableBuilder;
import util.StringUtils;

/**
 * Acts as the click listener for the action bar menu, the pay button, both pay-channel rows and
 * the start/stop button, and as the listener for the items of the shared ChargeOrderPopup.
 */
public class ChargeOrderInfoActivity extends BaseTemplateActivity implements View.OnClickListener, ChargeOrderPopup.OrderPopupListener {

    @Override
    protected boolean useTemplate() { return false; }

    /**
     * Read from the launching intent, then replaced by the id of each bound order; the query,
     * cancel, pay, start, stop and details calls all send this value.
     */
    private String omChargeId;
    /**
     * Set only from the intent; while it is non-empty, a query that returns no order is retried
     * instead of closing the page.
     */
    private String omChargeDepositId;
    private String chargeGunCode;
    private String carNum;
    private ApiClient apiClient;
    private TextView startChargingButton;
    private CheckBox wechatPayCheckBox , aliPayCheckBox;
    private ChargeController chargeController;
    private ChargeOrderService orderQuery;
    /**
     * Amount sent by the pay button; it starts at "0.00" and is replaced with the order's rest
     * amount at the end of every bind.
     */
    private String restPayAmount = "0.00";
    /**
     * Counts retries while a deposit order has not yet been returned; only onCreate resets it, and
     * the fifth retry ends the page.
     */
    int retryCount = 0;
    /**
     * Runs the one-second countdown chain; bindOrderInfo clears it before it may start a new
     * chain, and onDestroy clears it too.
     */
    private Handler countDownHandler;
    /**
     * Holds the delayed re-queries; every place that posts to it first removes what is pending, so
     * at most one re-query waits at a time.
     */
    private Handler pollHandler;
    /**
     * True only while the bound order is in state "1" with a positive start countdown; the menu
     * popup offers cancel deposit only then.
     */
    private boolean waitingToStart = false;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created on each successful start or stop; while it is showing, failed queries are retried
     * every 2 seconds instead of reported.
     */
    private ChargeCountdownDialog countDownDialog;
    /**
     * Both are created once, on the first payment, and released in onDestroy.
     */
    private ChargeResultCallback statusCallback;
    private PayManager payManager;

    /**
     * Shared entry for swipe-to-refresh, the controller's dismiss listener and the cancel and pay
     * result handlers; it always shows the loading indicator.
     */
    private void refreshOrder() {
        // 刷新当前订单状态
        queryOrder();
    }
    /**
     * The back arrow goes through onBackPressed, and the menu icon is routed to onClick, which
     * opens the order popup.
     */
    private void initActionBar() {
        findViewById(R.id.action_bar_layout_back).setOnClickListener(this::onBackClicked);
        setActionBarTitle("");
        View menu = findViewById(R.id.action_bar_menu);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(this);
    }
    private void setActionBarTitle(CharSequence title) {
        ((TextView) findViewById(R.id.action_bar_layout_title)).setText(title);
    }

    /**
     * Foreground query with the loading indicator; polling callers use queryOrderStatus(false)
     * instead so no indicator appears.
     */
    private void queryOrder() {
        queryOrderStatus(true);
    }
    /**
     * Fills the whole page from one order and resets the per-order state; the popup is closed
     * first so its cancel option can't act on stale state.
     */
    private void bindOrderInfo(OmChargeBasicVo omChargeBasicVo) {
        ChargeOrderPopup.getInstance().dismissPopup();
        this.waitingToStart = false;
        View activity_charge_order_info = findViewById(R.id.activity_charge_order_info);

        // A null order ends the page, which also happens when a query reports code "0" without an
        // order and no deposit id is set.
        if(activity_charge_order_info != null && omChargeBasicVo != null){
            activity_charge_order_info.setVisibility(View.VISIBLE);
        }else{
            finish();
            return;
        }
        this.omChargeId = omChargeBasicVo.getOmChargeId();
        this.chargeGunCode = omChargeBasicVo.getChargeGunCode();
        this.carNum = omChargeBasicVo.getCarNum();
        // The controller receives the raw state string, so it can choose its mode before the user
        // taps start or stop.
        chargeController.setPayMode(omChargeBasicVo.getOmChargeState());

        findTextById(R.id.charge_info_chargeGunCode, omChargeBasicVo.getChargeGunCode());
        findTextById(R.id.charge_order_info_chargeGun, String.format("", omChargeBasicVo.getChargeKw(), omChargeBasicVo.getChargeTypeName()));

        TextView charge_order_info_omChargeState = (TextView) findViewById(R.id.charge_order_info_omChargeState);

        // State "4" hides the state label; every other state shows it.
        if(omChargeBasicVo.getOmChargeState().equals("4")){
            charge_order_info_omChargeState.setVisibility(View.GONE);
        }else if(omChargeBasicVo.getOmChargeState().equals("2")){
            charge_order_info_omChargeState.setVisibility(View.VISIBLE);
            charge_order_info_omChargeState.setText("");
        }else {
            charge_order_info_omChargeState.setVisibility(View.VISIBLE);
            charge_order_info_omChargeState.setText("");
        }

        findTextById(R.id.charge_info_chargeStationName, StringUtils.truncateWithEllipsis(omChargeBasicVo.getChargeStationName(), 20));
        findTextById(R.id.charge_info_chargeInTime, DateUtils.formatDate(omChargeBasicVo.getStartDT_Date(), ""));
        findTextById(R.id.charge_info_chargeParkTime, DateUtils.formatDayHourMinute(StringUtils.toLong(omChargeBasicVo.getOccupyTime())));

        // Totals every power segment's charge time and energy as decimal strings starting from
        // "0"; for example segments with charge times 600 and 300 give "900". An empty segment
        // list leaves both at "0", which is shown as a dash below.
        String chargeTime = "0";
        String powerAmount = "0";
        for (OmChargePowerVo omChargePowerVo : omChargeBasicVo.getOmChargePowerVos()) {
            chargeTime =  DecimalUtils.addToString(chargeTime, omChargePowerVo.getChargeTime());
            powerAmount = DecimalUtils.addToString(powerAmount, omChargePowerVo.getPowerCount());
        }
        if(StringUtils.toDouble(chargeTime) > 0){
            findTextById(R.id.charge_info_chargeTime, DateUtils.formatDayHourMinute(StringUtils.toLong(chargeTime)));
        }else{
            findTextById(R.id.charge_info_chargeTime, "-");
        }
        if(StringUtils.toDouble(powerAmount) > 0){
            findTextById(R.id.charge_info_powerAmount, String.format("", StringUtils.formatTwoDecimals(powerAmount)));
        }else{
            findTextById(R.id.charge_info_powerAmount, "-");
        }

        StringUtils.toFloat(omChargeBasicVo.getDepositAmount());
        // Re-enabled on every bind because states "5" and "6" below, and onStartChargeResult,
        // disable it.
        startChargingButton.setEnabled(true);
        setActionBarTitle("");
        SpannableBuilder builder = new SpannableBuilder();
        String actualTotalAmount = omChargeBasicVo.getActualTotalAmount();
        builder.append(actualTotalAmount,
                "",
                R.dimen.w_dp_32);
        builder.append("", "", R.dimen.w_dp_12);
        findTextById(R.id.charge_info_actualTotalAmount, builder);

        // The button's tag tells onClick what a tap means: true stops charging (state "2"), false
        // starts it. States "5" and "6" disable it while the pile starts or stops, and state "4"
        // hides it.
        if(omChargeBasicVo.getOmChargeState().equals("4")){
            startChargingButton.setVisibility(View.GONE);
        }else if(omChargeBasicVo.getOmChargeState().equals("2")){
            startChargingButton.setText("");
            startChargingButton.setTag(true);
            startChargingButton.setVisibility(View.VISIBLE);
        }else if(omChargeBasicVo.getOmChargeState().equals("5")){
            startChargingButton.setVisibility(View.VISIBLE);
            startChargingButton.setText("充电桩开启中");
            setActionBarTitle("充电桩开启中");
            startChargingButton.setTag(false);
            startChargingButton.setEnabled(false);
        }else if(omChargeBasicVo.getOmChargeState().equals("6")){
            startChargingButton.setVisibility(View.VISIBLE);
            startChargingButton.setText("充电桩结束中");
            startChargingButton.setTag(false);
            startChargingButton.setEnabled(false);
        }
        else {
            startChargingButton.setVisibility(View.VISIBLE);
            startChargingButton.setText("");
            startChargingButton.setTag(false);
        }
        // Dropped before a countdown may be scheduled below, so rebinding never leaves two
        // one-second chains running at once.
        countDownHandler.removeCallbacksAndMessages(null);
        // The free leave time is divided by 60 for the minutes shown; for example 900 gives 15. A
        // value of 0 hides the hint.
        if(StringUtils.toLong(omChargeBasicVo.getFreeLeavecarportTime()) == 0){
            findViewById(R.id.charge_info_TextStr).setVisibility(View.GONE);
        }else{
            findViewById(R.id.charge_info_TextStr).setVisibility(View.VISIBLE);
            findTextById(R.id.charge_info_TextStr, String.format("充电结束后%s分钟内请尽快驶离车位\r\n以免产生更多占位费", (StringUtils.toLong(omChargeBasicVo.getFreeLeavecarportTime()) / 60)));
        }
        // The leave countdown is non-zero only in state "3" and the start countdown only in state
        // "1", so at most one of them is positive.
        long countDownLeaveSeconds = getLeaveCountdownSeconds(omChargeBasicVo);
        long countDownStartSeconds = getStartCountdownSeconds(omChargeBasicVo);
        new StringBuilder().append("").append(countDownLeaveSeconds);
        new StringBuilder().append("").append(countDownStartSeconds);
        View charge_info_countDown = findViewById(R.id.charge_info_countDown);
        View charge_info_needChargeStartDt = findViewById(R.id.charge_info_needChargeStartDt);
        TextView charge_info_countDown_Text = (TextView)findViewById(R.id.charge_info_countDown_Text);
        // A pending start shows the start-time row and allows cancelling the deposit; a pending
        // leave shows the leave countdown row. Both reuse the same text view, which tickCountDown
        // then counts down.
        if(countDownStartSeconds > 0){
            waitingToStart = true;
            charge_info_countDown.setVisibility(View.GONE);
            charge_info_needChargeStartDt.setVisibility(View.VISIBLE);
            String showText = DateUtils.formatElapsed(countDownStartSeconds);
            charge_info_countDown_Text.setText(showText);
            scheduleCountDownTick();
        }else if(countDownLeaveSeconds > 0){
            charge_info_countDown.setVisibility(View.VISIBLE);
            charge_info_needChargeStartDt.setVisibility(View.GONE);
            String showText = DateUtils.formatElapsed(countDownLeaveSeconds);
            charge_info_countDown_Text.setText(showText);
            scheduleCountDownTick();
        }else{
            charge_info_countDown.setVisibility(View.GONE);
            charge_info_needChargeStartDt.setVisibility(View.GONE);
        }

        // The pay layout replaces the start button only for state "4" with canPay equal to "true".
        if(omChargeBasicVo.getOmChargeState().equals("4") && omChargeBasicVo.getCanPay().equals("true")){
            findViewById(R.id.charge_info_payLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.charge_info_startButLayout).setVisibility(View.GONE);
        }else{
            findViewById(R.id.charge_info_payLayout).setVisibility(View.GONE);
            findViewById(R.id.charge_info_startButLayout).setVisibility(View.VISIBLE);
        }
        restPayAmount = omChargeBasicVo.getRestPayAmount();
    }
    /**
     * Posts a single cancelDepositChargeOrder request to the gateway with the current user and
     * topic.
     */
    private void cancelDepositOrder(String omChargeId) {
        showDefaultLoading(false);

        InfoPost infoPost = new InfoPost();
        infoPost.setOmChargeId(omChargeId);
        infoPost.setMethod("cancelDepositChargeOrder");
        infoPost.setCommand("charge");
        infoPost.setUserId(appData.getUserId());
        infoPost.setTopic(appData.getTopic());

        apiClient.post("https://mapi.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                new StringBuilder().append("").append(result);
                // The order is reloaded before the result code is read, so the page refreshes
                // whether or not the cancel succeeded; code "1" then shows the server's errorMSG
                // in a dialog.
                refreshOrder();
                String errorCode = getResultCode(result);
                switch (errorCode) {
                    case "0": {

                    }
                    break;
                    case "1": {
                        final String errorMSG = parseValue(result, "errorMSG");
                        new EasyAlertDialog(ChargeOrderInfoActivity.this, 1)
                                .setMessage(errorMSG)
                                .show();
                    }
                    break;
                    default:
                        showErrorMessage("");
                }
            }

            @Override
            public void onFailure(String msg) {
                new StringBuilder().append(" msg --- ").append(msg);
                dismissLoading();
                showNetworkError();
            }
        });
    }
    /**
     * Queries the current order and decides between polling again and binding. It does nothing
     * when the user is not logged in; showLoading is false for background polls.
     */
    private void queryOrderStatus(final boolean showLoading) {
        if (!appData.isLoggedIn()) {
            return;
        }

        if (showLoading){
            showLoading("", true);
        }

        orderQuery.queryChargeOrder("", omChargeId, omChargeDepositId, new ChargeCallback() {
            @Override
            protected void onChargeResult(String errorCode, String errorMsg, OmChargeBasicVo omChargeBasicVo) {
                // Results that arrive after the page started finishing are dropped so no views or
                // dialogs are touched.
                if (isFinishing()) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                // A deposit order may not exist yet right after payment, so an empty answer is
                // retried after 2 seconds through retryOrFail while the loading indicator stays
                // up.
                if(omChargeBasicVo == null && !StringUtils.isEmptyOrNull(omChargeDepositId)){
                    pollHandler.removeCallbacksAndMessages(null);
                    pollHandler.postDelayed(this::retryOrFail, 2000);
                }else{
                    dismissLoading();
                    switch (errorCode) {
                        case "0": {
                            // While the pile is starting ("5") or stopping ("6") and the
                            // controller still has a wait time, the page is not rebound and is
                            // queried again in 2 seconds. Polling ends when the state changes or
                            // showChargeStartFailure sets the wait time to 0.
                            if(omChargeBasicVo != null && chargeController.getWaitTime() > 0  &&
                                    (omChargeBasicVo.getOmChargeState().equals("5") || omChargeBasicVo.getOmChargeState().equals("6"))){
                                pollHandler.removeCallbacksAndMessages(null);
                                pollHandler.postDelayed(() -> scheduleRefresh(omChargeBasicVo), 2000);
                            }else{
                                // A settled state ends the wait: the countdown dialog is closed,
                                // polling stops, the wait time is cleared and the order is bound.
                                if (countDownDialog != null && countDownDialog.isShowing()) {
                                    countDownDialog.dismiss();
                                }
                                pollHandler.removeCallbacksAndMessages(null);
                                new StringBuilder().append("点击开始充电按钮后 omChargeState == ").append(omChargeBasicVo != null ? omChargeBasicVo.getOmChargeState() : "omChargeBasicVo=NULL");
                                chargeController.setWaitTime(0);
                                bindOrderInfo(omChargeBasicVo);
                            }
                        }break;
                        // A business error while the countdown dialog is open is treated as
                        // transient and polled again; otherwise the server message is shown.
                        case "1": {
                            if(countDownDialog != null && countDownDialog.isShowing()){
                                pollHandler.removeCallbacksAndMessages(null);
                                pollHandler.postDelayed(this::repollStatusAfterWait, 2000);
                            }else{
                                showTipDialog(errorMsg, 1);
                            }
                        }break;
                        // Any other code closes the page unless the countdown dialog is open, in
                        // which case polling continues.
                        default:{
                            if(countDownDialog != null && countDownDialog.isShowing()){
                                pollHandler.removeCallbacksAndMessages(null);
                                pollHandler.postDelayed(this::repollStatusAfterError, 2000);
                            }else{
                                showErrorMessage("");
                                finish();
                            }
                        }
                    }
                }
            }

            @Override
            protected void onError(String errorMsg) {
                new StringBuilder().append(" msg --- ").append(errorMsg);
                if(countDownDialog != null && countDownDialog.isShowing()){
                    pollHandler.removeCallbacksAndMessages(null);
                    pollHandler.postDelayed(this::repollStatus, 2000);
                }else{
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoading();
                    if (errorMsg != null && errorMsg.endsWith("Canceled")) {
                        return;
                    }
                    swipeRefresh.setRefreshing(false);
                    showNetworkError();
                }
            }

            @Override
            protected void onRawResponse(String rawTxt) {
                new StringBuilder().append("").append(rawTxt);
            }
            // Runs 2 seconds after a starting or stopping state was seen, and queries again
            // without the loading indicator.
            private void scheduleRefresh(OmChargeBasicVo omChargeBasicVo) {
                new StringBuilder().append("omChargeState == ").append(omChargeBasicVo.getOmChargeState()).append(" 刷新订单  waitingTime == ").append(chargeController.getWaitTime());
                queryOrderStatus(false);
            }
            // Dismiss listener of the final retry dialog; closing that dialog ends the page.
            private void exitPage(DialogInterface dialogInterface) {
                finish();
            }
            // Each call counts one retry; calls one to four query again with loading, and the
            // fifth shows a dialog whose dismissal finishes the page.
            private void retryOrFail() {
                retryCount ++;
                if (retryCount == 5) {
                    dismissLoading();
                    new EasyAlertDialog(ChargeOrderInfoActivity.this, 1)
                            .setMessage("")
                            .setConfirmText("")
                            .setDismissListener(this::exitPage)
                            .show();
                } else {
                    queryOrder();
                }
            }
            // Retries used while the countdown dialog is showing, after a network error, a code
            // "1" result or another code; each queries without loading.
            private void repollStatus() {
                queryOrderStatus(false);
            }
            private void repollStatusAfterWait(){
                queryOrderStatus(false);
            }
            private void repollStatusAfterError(){
                queryOrderStatus(false);
            }
        });
    }
    /**
     * Seconds until the car must leave, only in state "3". Both timestamps are treated as
     * milliseconds; for example a leave time of 1000125500 and a current time of 1000000000 leave
     * 125500 ms, which gives 125 seconds.
     */
    private long getLeaveCountdownSeconds(OmChargeBasicVo omChargeBasicVo) {
        if(omChargeBasicVo.getOmChargeState().equals("3")){
            if(StringUtils.toLong(omChargeBasicVo.getCurrentSystemTs()) >= StringUtils.toLong(omChargeBasicVo.getNeedLeaveDt())){
                return 0;
            }else{
                long remainingMillis = DecimalUtils.subtract2(omChargeBasicVo.getNeedLeaveDt(), omChargeBasicVo.getCurrentSystemTs()).longValue();
                new StringBuilder().append("倒计时截至时间 --- ").append(DateUtils.formatDate(omChargeBasicVo.getNeedLeaveDt_Date(), ""));
                new StringBuilder().append("").append(DateUtils.formatDate(omChargeBasicVo.getCurrentSystemTs_Date(), ""));

                // One second or less remaining counts as no countdown, so the row is hidden rather
                // than showing zero.
                if(remainingMillis > 1000){
                    return remainingMillis / 1000;
                }
                return 0;
            }
        }
        return 0;
    }
    /**
     * Seconds until charging must start, only in state "1", computed the same way from
     * needChargeStartDt and the server's current time. A result of one second or less gives 0.
     */
    private long getStartCountdownSeconds(OmChargeBasicVo omChargeBasicVo) {
        if (!omChargeBasicVo.getOmChargeState().equals("1")) {
            return 0;
        }

        if (StringUtils.toLong(omChargeBasicVo.getCurrentSystemTs())
                >= StringUtils.toLong(omChargeBasicVo.getNeedChargeStartDt())) {
            return 0;
        }

        long remainingMillis =
                DecimalUtils.subtract2(
                        omChargeBasicVo.getNeedChargeStartDt(),
                        omChargeBasicVo.getCurrentSystemTs()
                ).longValue();

        new StringBuilder()
                .append("倒计时截至时间 needChargeStartDt --- ")
                .append(DateUtils.formatDate(omChargeBasicVo.getNeedChargeStartDt_Date(), ""));

        new StringBuilder()
                .append("当前时间 needChargeStartDt --- ")
                .append(DateUtils.formatDate(omChargeBasicVo.getNeedChargeStartDt_Date(), ""));


        if (remainingMillis > 1000) {
            return remainingMillis / 1000;
        }
        return 0;
    }
    /**
     * Reads the remaining time back from the shown text instead of a field, subtracts one second
     * and writes it back; for example text for 125 seconds becomes 124. At zero it re-queries the
     * order, and that bind decides whether a new countdown starts.
     */
    private void tickCountDown() {
        TextView countDownTextView = (TextView) findViewById(R.id.charge_info_countDown_Text);
        String showText = countDownTextView.getText().toString();
        long remainingSeconds = DateUtils.parseElapsed(showText);
        if(remainingSeconds == 0){
            // 重新刷订单
            queryOrder();
        }else{
            remainingSeconds -= 1;
            String countDownText = DateUtils.formatElapsed(remainingSeconds);
            countDownTextView.setText(countDownText);
            scheduleCountDownTick();
        }
    }
    private void onBackClicked(View v) {
        onBackPressed();
    }
    /**
     * Result callback of the countdown dialog. Setting the wait time to 0 makes the next poll in
     * state "5" or "6" bind the order instead of waiting again; userCanceled chooses between two
     * messages.
     */
    private void showChargeStartFailure(boolean userCanceled) {
        chargeController.setWaitTime(0);
        new EasyAlertDialog(this, 1)
                .setMessage(String.format("",
                        userCanceled ? "" : ""))
                .show();
    }

    /**
     * Listener the controller calls with the outcome of a start (startupPhase true) or stop
     * request. After a start the tag is set to true so the next tap offers stopping. A countdown
     * dialog is created each time but shown only when the controller has a positive wait time, and
     * only a showing dialog switches query failures to polling.
     */
    void onStartChargeResult(boolean startupPhase, String errorCode, String errorMsg) {
        if (errorCode != null && errorCode.equals("0")) {
            if (startupPhase) {
                startChargingButton.setText("充电桩开启中");
                setActionBarTitle("充电桩开启中");
                startChargingButton.setTag(true);
                countDownDialog = new ChargeCountdownDialog(this, true);
                if(chargeController.getWaitTime() > 0) {
                    countDownDialog.setDuration(chargeController.getWaitTime());
                    countDownDialog.setResultCallback(
                            userCanceled -> showChargeStartFailure(userCanceled)
                    );
                    countDownDialog.show();
                }
            } else {
                startChargingButton.setTag(false);
                startChargingButton.setEnabled(false);
                startChargingButton.setText("充电桩结束中");
                countDownDialog = new ChargeCountdownDialog(this, false);
                if(chargeController.getWaitTime() > 0) {
                    countDownDialog.setDuration(chargeController.getWaitTime());
                    countDownDialog.setResultCallback(
                            userCanceled -> showChargeStartFailure(userCanceled)
                    );
                    countDownDialog.show();
                }
            }
        } else if (errorCode != null && errorCode.equals("1")) {
            showTipDialog(errorMsg, 1);
        } else {
            showErrorMessage("");
        }
    }
    /**
     * One tick per second; tickCountDown calls this again until the count reaches zero.
     */
    private void scheduleCountDownTick() {
        countDownHandler.postDelayed(this::tickCountDown, 1000);
    }
    /**
     * Posts a payOmChargeOrder request with the order ids, amount and channel. On code "0" the
     * returned secuParam and the channel, parsed back to an int, go to startThirdPartyPay.
     */
    private void payOrder(String[] omChargeIds, String payAmount, String payChannel){
        showDefaultLoading(false);

        InfoPost infoPost = new InfoPost();
        infoPost.setOmChargeIds(omChargeIds);
        infoPost.setPayChannel(payChannel);
        infoPost.setMethod("payOmChargeOrder");
        infoPost.setCommand("chargeOrder");
        infoPost.setPayAmount(payAmount);
        infoPost.setUserId(appData.getUserId());
        infoPost.setTopic(appData.getTopic());

        apiClient.post("https://mapi.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                new StringBuilder().append("").append(result);
                String errorCode = getResultCode(result);
                switch (errorCode) {
                    case "0": {
                        final String secuParam = parseValue(result, "secuParam");
                        startThirdPartyPay(StringUtils.toInt(payChannel), secuParam);
                    }
                    break;
                    case "1": {
                        final String errorMSG = parseValue(result, "errorMSG");
                        final String errorType = parseValue(result, "");
                        // errorType "1" also reloads the order after the message, so the page
                        // shows the server's current amounts and state.
                        if(!StringUtils.isEmptyOrNull(errorType) && errorType.equals("1")){
                            new EasyAlertDialog(ChargeOrderInfoActivity.this, 1)
                                    .setMessage(errorMSG)
                                    .show();

                            refreshOrder();
                        }else{
                            new EasyAlertDialog(ChargeOrderInfoActivity.this, 1)
                                    .setMessage(errorMSG)
                                    .show();
                        }
                    }
                    break;
                    default:
                        showErrorMessage("");
                }
            }

            @Override
            public void onFailure(String msg) {
                new StringBuilder().append(" msg --- ").append(msg);
                dismissLoading();
                showNetworkError();
            }
        });
    }
    /**
     * Creates the callback and the PayManager on first use and reuses them. Channel 3001 goes to
     * WeChat Pay, 3030 to Alipay, and any other channel does nothing.
     */
    private void startThirdPartyPay(final int payChannel, final String secuParam) {
        if (statusCallback == null) {
            statusCallback = new ChargeResultCallback();
        }

        if (payManager == null) {
            payManager = new PayManager();
            payManager.setCallback(statusCallback);
        }

        switch (payChannel) {
            case 3001:
                payManager.payWeChat(secuParam, this);
                break;
            case 3030:
                payManager.payAlipay(secuParam, this);
                break;
            default:
                break;
        }
    }
    /**
     * Menu popup item; confirming the dialog cancels the deposit order with the id of the
     * currently bound order.
     */
    @Override
    public void onCancelDepositClick() {
        new EasyAlertDialog(this, 0)
                .setMessage("是否取消订单\r\n取消订单后，剩余的费用将原路退还。")
                .setLeftText("")
                .setRightText("")
                .setOperationListener(
                        new EasyAlertDialog.OperationCallback() {
                            @Override
                            public void onLeft(EasyAlertDialog dialog) {
                                // 点击取消时的操作
                                dialog.dismiss();
                            }
                            @Override
                            public void onRight(EasyAlertDialog dialog) {
                                // 点击确认时的操作
                                dialog.dismiss();
                                cancelDepositOrder(omChargeId);
                            }
                        }
                )
                .show();
    }
    /**
     * Sets the text of the view with the given id and returns that view for further changes.
     */
    @Override
    public final TextView findTextById(int layoutId, CharSequence text) {
        final TextView textView = findViewById(layoutId);
        textView.setText(text);
        return textView;
    }
    /**
     * After the user confirms, launches an ACTION_DIAL intent, which opens the dialer for the user
     * to place the call.
     */
    @Override
    public void onPhoneClick() {
        new EasyAlertDialog(ChargeOrderInfoActivity.this, 0)
                .setMessage("")
                .setOperationListener(
                        new EasyAlertDialog.OperationCallback() {
                            @Override
                            public void onLeft(EasyAlertDialog dialog) {
                                // 点击取消时的操作
                                dialog.dismiss();
                            }
                            @Override
                            public void onRight(EasyAlertDialog dialog) {
                                // 点击确认时的操作
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""));
                                // 启动Intent
                                startActivity(intent);
                            }
                        }
                )
                .show();
    }
    /**
     * Opens the detail page with the charging gun code and order id of the bound order.
     */
    @Override
    public void onDetailsClick() {
        Intent intent = new Intent(ChargeOrderInfoActivity.this.getApplicationContext(), ChargeOrderDetailedActivity.class);
        intent.putExtra("chargeGunCode", chargeGunCode);
        intent.putExtra("omChargeId", omChargeId);
        startIntent(intent);
    }
    /**
     * Handles every click the activity registered itself for.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_bar_menu:{
                ChargeOrderPopup popup = ChargeOrderPopup.getInstance();
                popup.setShowDetails(true);
                popup.setShowCancelDeposit(this.waitingToStart);
                popup.setListener(this);
                popup.show(this, v);
            }break;
            case R.id.charge_info_payBut:{
                // Alipay is used only when its box is checked, so WeChat Pay is used whenever it
                // is not, including when neither box is checked.
                if(aliPayCheckBox.isChecked()){
                    // 支付宝支付
                    payOrder(new String[]{omChargeId}, restPayAmount, String.valueOf(3030));
                }else{
                    // 微信支付
                    payOrder(new String[]{omChargeId}, restPayAmount, String.valueOf(3001));
                }
            }break;
            // The two pay-channel rows set the boxes so that exactly one of them is checked after
            // a row tap.
            case R.id.charge_info_aliPayLayout:{
                aliPayCheckBox.setChecked(true);
                wechatPayCheckBox.setChecked(false);
            }break;
            case R.id.charge_info_wechatPayLayout:{
                aliPayCheckBox.setChecked(false);
                wechatPayCheckBox.setChecked(true);
            }break;
            case R.id.charge_info_start_charging: {
                // A true tag means charging is running and asks for confirmation before stopping;
                // false runs the controller's pre-charge checks with the stored phone number and
                // car number.
                if(Boolean.parseBoolean(v.getTag().toString())){
                    EasyAlertDialog stopChargeDialog = new EasyAlertDialog(ChargeOrderInfoActivity.this, 0);
                    stopChargeDialog.setMessage("");
                    stopChargeDialog.setLeftText("");
                    stopChargeDialog.setRightText("");
                    stopChargeDialog.setOperationListener(
                            new EasyAlertDialog.OperationCallback() {
                                @Override
                                public void onLeft(EasyAlertDialog dialog) {
                                    // 点击取消时的操作
                                    dialog.dismiss();
                                }
                                @Override
                                public void onRight(EasyAlertDialog dialog) {
                                    // 点击确认时的操作
                                    dialog.dismiss();
                                    chargeController.stopCharge(omChargeId, chargeGunCode);
                                }
                            }
                    );
                    stopChargeDialog.show();
                }else{
                    chargeController.checkBeforeCharge(omChargeId, chargeGunCode, appData.getString("phone"), carNum);
                }
            }
            break;
            default:
                break;
        }
    }
    /**
     * Builds the views and helpers but does not query; onStart does that, so the order also
     * reloads when the user returns from another screen such as a payment app.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_charge_order_info);

        // Both handlers must exist before the first query, because the query callback and
        // bindOrderInfo post to them.
        countDownHandler = new Handler();
        pollHandler = new Handler();

        omChargeId = getIntent().getStringExtra("omChargeId");
        omChargeDepositId = getIntent().getStringExtra("omChargeDepositId");
        retryCount = 0;
        apiClient = new ApiClient();

        // The page stays hidden until the first successful bind makes it visible.
        findViewById(R.id.activity_charge_order_info).setVisibility(View.GONE);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.charge_info_swipeRefresh);

        startChargingButton = (TextView) findViewById(R.id.charge_info_start_charging);
        startChargingButton.setOnClickListener(this);

        initActionBar();

        findViewById(R.id.charge_info_aliPayLayout).setOnClickListener(this);
        findViewById(R.id.charge_info_wechatPayLayout).setOnClickListener(this);

        wechatPayCheckBox = (CheckBox) findViewById(R.id.charge_info_wechatPayCheck);
        aliPayCheckBox = (CheckBox) findViewById(R.id.charge_info_aliPayCheck);

        orderQuery = new ChargeOrderService();

        // The controller reports start and stop results to onStartChargeResult and reloads the
        // order when its dialog is dismissed.
        chargeController = new ChargeController(this);
        chargeController.setResultListener(this::onStartChargeResult);
        chargeController.setDismissListener(this::refreshOrder);

        swipeRefresh.setOnRefreshListener(this::refreshOrder);

        findViewById(R.id.charge_info_payBut).setOnClickListener(this);
    }
    /**
     * Pending polls and ticks are removed so no query or view update runs after destruction, and
     * the pay manager's receiver is unregistered.
     */
    @Override
    protected void onDestroy() {
        pollHandler.removeCallbacksAndMessages(null);
        countDownHandler.removeCallbacksAndMessages(null);

        if(payManager != null){
            payManager.unregisterCmbReceiver(this);
        }
        payManager = null;
        statusCallback = null;
        super.onDestroy();
    }
    @Override
    protected void onStart() {
        super.onStart();
        queryOrder();
    }

    /**
     * Receives the payment outcome from PayManager. Success re-queries the order so the page
     * leaves the pay layout; failures and exceptions close the loading indicator and show a tip
     * dialog of type 6.
     */
    private class ChargeResultCallback extends PayCallback {
        @Override
        public void onStart2() {
            showDefaultLoading(false);
        }
        @Override
        public void onSuccess(int payChannel) {
            queryOrder();
            dismissLoading();
            new StringBuilder().append("").append(getInfo()).append("   ").append(getExtra());
        }
        @Override
        public void onFailure(int payChannel, String errorMessage) {
            dismissLoading();
            showTipDialog(errorMessage, 6);
        }
        @Override
        public void onError(Exception ex) {
        }
        @Override
        public void onException(Exception ex) {
            dismissLoading();
            showTipDialog("", 6);
        }
        @Override
        public void onQueryResult(String rspTxt) {
        }
    }
}
