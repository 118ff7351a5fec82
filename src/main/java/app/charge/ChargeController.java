/*
 * Runs the start and stop of a charging session for one screen, through batched posts to a single
 * gateway where each InfoPost's command and method name a sub-call whose result is read back under
 * the key command_method. checkBeforeCharge saves the order, gun, phone and car, sends seven
 * checks at once, then walks a decision chain: refusal, wait time, agreement dialog, auto-pay
 * signing, prepay threshold, and finally startCharge. Agreeing in the AgreementChargeDialog runs
 * confirmAgreement, which on success repeats checkBeforeCharge with the saved fields. stopCharge
 * reads the stop wait time and ends the order. Outcomes reach the owner through ResultListener and
 * DismissListener, and both flows update waitTime.
 */
package app.charge;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;

import com.valridex.client.activity.AutomaticActivity;
import com.valridex.client.activity.ChargeBeforehandActivity;
import com.valridex.client.activity.ChargeOrderInfoActivity;
import com.valridex.client.activity.ScanningChargingActivity;
import com.valridex.client.model.AllSigned;
import com.valridex.client.model.CanCharge;
import com.valridex.client.model.CheckStartCharge;
import com.valridex.client.model.ClientBackInfo;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.PrePayEnoughOrNot;

import app.ActivityStack;
import app.base.BaseTemplateActivity;
import http.ApiClient;
import callback.ResponseCallback;
import app.prefs.UserPrefs;
import app.ui2.AgreementChargeDialog;
import app.ui2.EasyAlertDialog;

import json.JsonUtils;

import util.StringUtils;

import java.util.List;

/** 充电流程控制 */
public class ChargeController implements AgreementChargeDialog.AgreementChargeCallback {
        /**
         * Host screen used for loading indicators, dialogs and navigation; every response handler
         * calls back into it.
         */
        private BaseTemplateActivity view;
        /**
         * Optional; each call site checks for null, so an unset listener just skips the
         * notification.
         */
        private DismissListener dismissListener;
        private ResultListener resultListener;
        /**
         * carNum, gunCode, orderId and phone are saved by checkBeforeCharge so confirmAgreement
         * can repeat the same check and the prepay dialog can pass gun and car to the next screen.
         */
        private String carNum;
        private String gunCode;
        private String orderId;
        private String phone;
        /**
         * Kept non-null by setPayMode, because the prepay branch calls payMode.equals("3").
         */
        private String payMode = "";
        /**
         * 0 until a check or stop response arrives; then the server's waiting time, or 40 when
         * that sub-call failed.
         */
        private long waitTime = 0;
        /**
         * One client per controller; these posts carry no tag, so nothing here cancels them.
         */
        private final ApiClient httpClient;
        private final UserPrefs userStore;

        /**
         * Called once a start or stop flow has finished, including after the user closes an error
         * dialog for it.
         */
        public interface DismissListener {
            void onClose();
        }

        /**
         * isOpen is true for results from startCharge and false for results from stopCharge;
         * status is the server's isSuccess text.
         */
        public interface ResultListener {
            void onResult(boolean isOpen, String status, String msg);
        }

        public ChargeController(BaseTemplateActivity view) {
            // Client and preferences are built here, so credentials are read fresh from UserPrefs
            // on each request.
            this.view = view;
            this.httpClient = new ApiClient();
            this.userStore = new UserPrefs();
        }

        // region 公开api

        public long getWaitTime() {
            return waitTime;
        }

        public void setDismissListener(DismissListener l) {
            this.dismissListener = l;
        }

        public void setResultListener(ResultListener l) {
            this.resultListener = l;
        }

        public void setPayMode(String payMode) {
            this.payMode = payMode;
            // Null becomes "" so later equals calls on payMode cannot fail.
            if (payMode == null) this.payMode = "";
        }

        public void setWaitTime(long waitTime) {
            this.waitTime = waitTime;
        }

        /**
         * 开始充电
         *
         * @param orderId 订单id
         * @param gunCode 充电枪标识
         */
        public void checkBeforeCharge(String orderId, String gunCode, String phone, String carNum) {
            // Fields are stored before the request because the response handler and
            // confirmAgreement read them later.
            this.gunCode = gunCode;
            this.orderId = orderId;
            this.phone = phone;
            this.carNum = carNum;

            InfoPost check = new InfoPost();
            check.setChargeGunCode(gunCode);
            check.setPhone(phone);
            check.setCommand("charge");
            check.setMethod("allowOrNot");
            // Missing stored values become empty strings rather than null in the request.
            check.setUserId(userStore.getStringOrEmpty("userid"));
            check.setTopic(userStore.getStringOrEmpty("topic"));

            // 是否同意免密协议
            final InfoPost isAgreeMDXY = new InfoPost();
            isAgreeMDXY.setCommand("charge");
            isAgreeMDXY.setMethod("isAgreeAgreemen");
            isAgreeMDXY.setUserId(userStore.getStringOrEmpty("userid"));
            isAgreeMDXY.setTopic(userStore.getStringOrEmpty("topic"));

            // 当前所有免密信息
            final InfoPost miMiPayInfo = new InfoPost();
            miMiPayInfo.setCommand("wallet");
            miMiPayInfo.setMethod("getAllAutoPay");
            miMiPayInfo.setUserId(userStore.getStringOrEmpty("userid"));
            miMiPayInfo.setTopic(userStore.getStringOrEmpty("topic"));

            // 判断是否需要押金
            final InfoPost isDepositVoById = new InfoPost();

            // The deposit check is keyed by the order, while the wait-time check below is keyed by
            // the gun.
            isDepositVoById.setOmChargeId(orderId);
            isDepositVoById.setCommand("chargeOrder");
            isDepositVoById.setMethod("isDepositVoById");
            isDepositVoById.setUserId(userStore.getStringOrEmpty("userid"));
            isDepositVoById.setTopic(userStore.getStringOrEmpty("topic"));
            // 获取充电等待时间
            final InfoPost chargeWaitTime = new InfoPost();
            chargeWaitTime.setChargeGunCode(gunCode);
            chargeWaitTime.setCommand("charge");
            chargeWaitTime.setMethod("getChargeWaitTime");
            chargeWaitTime.setUserId(userStore.getStringOrEmpty("userid"));
            chargeWaitTime.setTopic(userStore.getStringOrEmpty("topic"));

            // 是否有剩余预付费 和阈值
            final InfoPost prePayResidue = new InfoPost();
            prePayResidue.setCommand("chargeOrder");
            prePayResidue.setMethod("checkPrePayEnoughOrNot");
            prePayResidue.setUserId(userStore.getStringOrEmpty("userid"));
            prePayResidue.setTopic(userStore.getStringOrEmpty("topic"));
            prePayResidue.setSourceChannel("0");
            prePayResidue.setChargeOrderId(orderId);

            // Posted with the others; its keyed body is read when the user chooses to pay prepay.
            final InfoPost canChargeInfo = new InfoPost();
            canChargeInfo.setUserId(userStore.getUserId());
            canChargeInfo.setTopic(userStore.getTopic());
            canChargeInfo.setChargeGunCode(gunCode);
            canChargeInfo.setCarNum(carNum);
            canChargeInfo.setSourceChannel("0");
            canChargeInfo.setCommand("charge");
            canChargeInfo.setMethod("canCharge");

            // The response is read by key, not by position, so the order of this array does not
            // matter.
            InfoPost[] infos =
                    new InfoPost[] {
                        check,
                        isAgreeMDXY,
                        miMiPayInfo,
                        isDepositVoById,
                        chargeWaitTime,
                        prePayResidue,
                        canChargeInfo
                    };
            // Shown here and dismissed first thing in either callback; startCharge and
            // confirmAgreement show it again for their own requests.
            view.showDefaultLoading(false);
            httpClient.post(
                    "https://mapi.chargeapp.example/tcserver/gateway",
                    infos,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(final String string) {
                            view.dismissLoading();
                            new StringBuilder().append("充电前检查判断 --- ").append(string);
                            String allowOrNotBody = getJsonValue(string, "charge_allowOrNot");
                            String isAgreeMDXYBody =
                                    getJsonValue(string, "charge_isAgreeAgreemen");
                            String miMiPayInfoBody =
                                    getJsonValue(string, "wallet_getAllAutoPay");
                            String chargeWaitTimeBody =
                                    getJsonValue(string, "charge_getChargeWaitTime");
                            String prePayResidueBody =
                                    getJsonValue(
                                            string,
                                            "chargeOrder_checkPrePayEnoughOrNot");

                            ClientBackInfo authCharge =
                                    JsonUtils.fromJson(
                                            allowOrNotBody, ClientBackInfo.class);
                            CheckStartCharge isAgreeMDXY =
                                    JsonUtils.fromJson(
                                            isAgreeMDXYBody, CheckStartCharge.class);
                            CheckStartCharge miMiPayInfo =
                                    JsonUtils.fromJson(
                                            miMiPayInfoBody, CheckStartCharge.class);
                            ClientBackInfo chargeWaitTime =
                                    JsonUtils.fromJson(
                                            chargeWaitTimeBody, ClientBackInfo.class);
                            PrePayEnoughOrNot prePayResidue =
                                    JsonUtils.fromJson(
                                            prePayResidueBody, PrePayEnoughOrNot.class);
                            CheckStartCharge isDepositVo =
                                    JsonUtils.fromJson(
                                            getJsonValue(string, "chargeOrder_isDepositVoById"),
                                            CheckStartCharge.class);
                            // isSuccess "1" refuses with the server's message; null or "0" goes
                            // on; any other status shows a network error.
                            if (authCharge != null && authCharge.getIsSuccess().equals("1")) {
                                // 不可用，直接返回
                                view.showTipDialog(authCharge.getErrorMSG(), 1);

                            } else if (authCharge == null || authCharge.getIsSuccess().equals("0")) {
                                // Example: waitingTime "60" sets waitTime to 60; a failed or
                                // missing sub-result sets 40.
                                if (chargeWaitTime != null && chargeWaitTime.getIsSuccess().equals("0")) {
                                    // 等待时间
                                    setWaitTime(
                                            StringUtils.toLong(chargeWaitTime.getWaitingTime()));
                                } else {
                                    // 没取到等待时间，则默认 40秒
                                    setWaitTime(40);
                                }

                                // A successful query whose isAgree is not "true" opens the
                                // agreement dialog and stops here; onAgree then restarts the whole
                                // check through confirmAgreement.
                                if (isAgreeMDXY != null
                                        && isAgreeMDXY.getIsSuccess().equals("0")
                                        && !isAgreeMDXY.getIsAgree().equals("true")) {
                                    // 未签约免密，弹框
                                    AgreementChargeDialog dialog =
                                            new AgreementChargeDialog(view);
                                    dialog.setListener(ChargeController.this);
                                    dialog.show();
                                } else {
                                    // 非预付费订单才校验免密签约
                                    if ((isDepositVo == null || !isDepositVo.getIsPrepay().equals("true"))
                                            && miMiPayInfo != null
                                            && miMiPayInfo.getIsSuccess().equals("0")) {
                                        // Reached only for orders that are not prepay and when the
                                        // wallet query succeeded; if that query failed, the
                                        // signing check is skipped. One matching entry is enough:
                                        // type "3005" or "3048" counts in any status, "3013" only
                                        // when its status is "NORMAL". Example: a list holding
                                        // only {type "3013", status "STOPPED"} leaves isSigned
                                        // false and shows the dialog.
                                        List<AllSigned> signeds = miMiPayInfo.getAllSigned();
                                        boolean isSigned = false;
                                        for (int i = 0; i < signeds.size(); i++) {
                                            AllSigned signed = signeds.get(i);
                                            String type = signed.getType();
                                            // 开通任一种免密方式即可
                                            if (type.equals("3005")) {
                                                isSigned = true;
                                            }
                                            if (type.equals("3048")) {
                                                isSigned = true;
                                            }
                                            if (type.equals("3013")
                                                    && signed.getStatus().equals("NORMAL")) {
                                                isSigned = true;
                                            }
                                        }
                                        // 免密状态
                                        if (!isSigned) {
                                            // 未签约免密
                                            EasyAlertDialog dialog =
                                                    new EasyAlertDialog(view, 0);
                                            dialog.setMessage("需开启免密支付功能\r\n请开启后开始充电");
                                            dialog.setLeftTextAndColor("我知道了", Color.parseColor("#04c6de"));
                                            dialog.setRightTextAndColor("前往开启", Color.parseColor("#04c6de"));

                                            dialog.setOperationListener(new EasyAlertDialog.OperationCallback() {
                                                @Override
                                                public void onLeft(EasyAlertDialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onRight(EasyAlertDialog dialog) {
                                                    dialog.dismiss();
                                                    // The right button opens AutomaticActivity so the
                                                    // user can enable auto-pay; both buttons leave the
                                                    // charge unstarted.
                                                    view.startClass(AutomaticActivity.class);
                                                }
                                            });
                                            dialog.show();
                                            // Returning here means startCharge is not called for
                                            // an unsigned user.
                                            return;
                                        }
                                    }

                                    // 预付费订单剩余不足时，提示缴纳预付费
                                    PrePayEnoughOrNot.DataBean dataBean = prePayResidue == null ? null : prePayResidue.getData();
                                    // All five conditions must hold: prepay order, payMode "3",
                                    // prepay query succeeded, data present, and canCharge not "0".
                                    // Example: canCharge "1" with thresholdAmount "50" puts 50
                                    // into the message; any failed condition falls through to
                                    // startCharge.
                                    if (isDepositVo != null && isDepositVo.getIsPrepay().equals("true") &&
                                            payMode.equals("3") &&
                                            prePayResidue != null && prePayResidue.getIsSuccess().equals("0") &&
                                            dataBean != null && !dataBean.getCanCharge().equals("0")) {
                                        EasyAlertDialog easy = new EasyAlertDialog(view, 0);
                                        easy.setMessage(
                                                String.format("预付费剩余不足%s元\r\n再次开启充电需缴纳预付费", dataBean.getThresholdAmount()));
                                        easy.setLeftTextAndColor("不充电了", Color.parseColor("#04C6DE"));
                                        easy.setRightTextAndColor("缴纳预付费", Color.parseColor("#04C6DE"));
                                        easy.setOperationListener(new EasyAlertDialog.OperationCallback() {
                                            @Override
                                            public void onLeft(EasyAlertDialog dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onRight(EasyAlertDialog dialog) {
                                                dialog.dismiss();
                                                // Parses the keyed canCharge body of the batch
                                                // response.
                                                CanCharge canCharge = JsonUtils.fromJson(getJsonValue(string, "charge_canCharge"), CanCharge.class);
                                                // Uses the response captured when the batch
                                                // returned, so no new request is made when the
                                                // button is pressed. "0" opens
                                                // ChargeBeforehandActivity with the gun and car; "1"
                                                // shows a dialog chosen by subCode; other statuses
                                                // or subCodes do nothing.
                                                if (canCharge.getIsSuccess().equals("0")) {
                                                    Intent sIntent = new Intent(view.getApplicationContext(), ChargeBeforehandActivity.class);
                                                    sIntent.putExtra("chargeguncode", ChargeController.this.gunCode);
                                                    sIntent.putExtra("isShowCarnumBack", true);
                                                    sIntent.putExtra("carnum", ChargeController.this.carNum);
                                                    view.startIntent(sIntent);
                                                } else if (canCharge.getIsSuccess().equals("1")) {
                                                    // subCode "1" only informs; subCode "2" offers to
                                                    // view the order.
                                                    if (canCharge.getSubCode().equals("1")) {
                                                        EasyAlertDialog easy = new EasyAlertDialog(view, 1);
                                                        easy.setMessage(canCharge.getErrorMSG());
                                                        easy.setConfirmText("我知道了");
                                                        easy.setConfirmListener((alert) -> {
                                                            alert.dismiss();
                                                        });
                                                        easy.show();
                                                    } else if (canCharge.getSubCode().equals("2")) {
                                                        EasyAlertDialog easy = new EasyAlertDialog(view, 0);
                                                        easy.setMessage(canCharge.getErrorMSG());
                                                        easy.setLeftText("取消");
                                                        easy.setRightText("查看订单");
                                                        easy.setOperationListener(new EasyAlertDialog.OperationCallback() {
                                                            @Override
                                                            public void onLeft(EasyAlertDialog dialog) {
                                                                dialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onRight(EasyAlertDialog dialog) {
                                                                dialog.dismiss();
                                                                view.startClass(ChargeOrderInfoActivity.class);
                                                                // Viewing the order asks ActivityStack to finish
                                                                // ScanningChargingActivity and then closes the host
                                                                // screen.
                                                                ActivityStack.getInstance().finishClass(ScanningChargingActivity.class);
                                                                view.finish();
                                                            }
                                                        });
                                                        easy.show();
                                                    }
                                                }
                                            }
                                        });
                                        easy.show();
                                        return;
                                    } else {
                                        // Uses the saved orderId, the one given to the latest
                                        // checkBeforeCharge.
                                        startCharge(ChargeController.this.orderId);
                                    }
                                }
                            } else {
                                // Reached when allowOrNot returned a status other than "0" or "1".
                                view.showTipDialog("网络异常", 1);
                            }
                        }

                        @Override
                        public void onError(String string) {
                            new StringBuilder().append("msg --- ").append(string);
                            // The loading indicator is dismissed and a network error is
                            // shown.
                            view.dismissLoading();
                            view.showNetworkError();
                        }
                    });
        }

        /**
         * Unlike checkBeforeCharge, the orderId and gunCode given here are not stored in the
         * fields.
         */
        public void stopCharge(String orderId, String gunCode) {
            view.showDefaultLoading(false);
            InfoPost getStopWaitTime = new InfoPost();
            getStopWaitTime.setChargeGunCode(gunCode);
            getStopWaitTime.setCommand("charge");
            getStopWaitTime.setMethod("getStopWaitTime");
            getStopWaitTime.setUserId(userStore.getStringOrEmpty("userid"));
            getStopWaitTime.setTopic(userStore.getStringOrEmpty("topic"));

            // 结束充电
            final InfoPost stopCharge = new InfoPost();

            stopCharge.setOmChargeId(orderId);
            stopCharge.setCommand("charge");
            stopCharge.setMethod("endCharge");
            stopCharge.setUserId(userStore.getStringOrEmpty("userid"));
            stopCharge.setTopic(userStore.getStringOrEmpty("topic"));

            InfoPost[] infos = new InfoPost[] {getStopWaitTime, stopCharge};
            httpClient.post(
                    "https://mapi.chargeapp.example/tcserver/gateway",
                    infos,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(final String string) {
                            new StringBuilder().append("结束充电 --- ").append(string);
                            view.dismissLoading();
                            String getStopWaitTime =
                                    getJsonValue(string, "charge_getStopWaitTime");
                            String stopCharge = getJsonValue(string, "charge_endCharge");
                            ClientBackInfo clientBackInfo =
                                    JsonUtils.fromJson(
                                            getStopWaitTime, ClientBackInfo.class);
                            // The same rule as the start check: server waiting time on "0",
                            // otherwise 40.
                            if (clientBackInfo.getIsSuccess().equals("0")) {
                                setWaitTime(StringUtils.toLong(clientBackInfo.getWaitingTime()));
                            } else {
                                // 没取到等待时间，则默认 40秒
                                setWaitTime(40);
                            }
                            // 获取返回的实体对象
                            String isSuccess = getJsonValue(stopCharge, "isSuccess");
                            // Status and message are read from inside the endCharge sub-result,
                            // not from the top level of the response.
                            String errorMsg = getJsonValue(stopCharge, "errorMSG");

                            // "1" shows the message, and closing that dialog only calls
                            // DismissListener; any other status reports onResult(false, ...) and
                            // then calls DismissListener at once.
                            if (isSuccess.equals("1")) {
                                view.showTipDialog(errorMsg, 1)
                                        .setDismissListener((dialog) -> onStopDismiss(dialog));
                            } else {

                                if (resultListener != null) {
                                    resultListener.onResult(
                                            false, isSuccess, errorMsg);
                                }

                                if (dismissListener != null) {
                                    dismissListener.onClose();
                                }
                            }
                        }

                        @Override
                        public void onError(String string) {
                            new StringBuilder().append("msg --- ").append(string);
                            view.dismissLoading();
                            view.showNetworkError();
                        }

                        // Runs when the stop-failure dialog is dismissed, however that happens.
                        private void onStopDismiss(DialogInterface dialog) {
                            if (dismissListener != null) {
                                dismissListener.onClose();
                            }
                        }
                    });
        }

        // endregion

        // region 辅助方法

        private void confirmAgreement() {
            // Posts the agreement consent as a one-item batch; the response is parsed whole rather
            // than by key.
            view.showDefaultLoading(false);
            InfoPost agreeAgreemen = new InfoPost();

            agreeAgreemen.setCommand("charge");
            agreeAgreemen.setMethod("agreeAgreemen");
            agreeAgreemen.setUserId(userStore.getStringOrEmpty("userid"));
            agreeAgreemen.setTopic(userStore.getStringOrEmpty("topic"));
            InfoPost[] infos = new InfoPost[] {agreeAgreemen};

            httpClient.post(
                    "https://mapi.chargeapp.example/tcserver/gateway",
                    infos,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(final String jsonString) {
                            new StringBuilder().append("同意充电协议 --- ").append(jsonString);
                            CheckStartCharge data =
                                    JsonUtils.fromJson(jsonString, CheckStartCharge.class);
                            // On "0" the loading stays up because checkBeforeCharge shows it again
                            // and dismisses it on its own response; the two other branches must
                            // dismiss it here.
                            switch (data.getIsSuccess()) {
                                case "0":
                                    checkBeforeCharge(orderId, gunCode, phone, carNum);
                                    break;
                                case "1":
                                    view.dismissLoading();
                                    view.showTipDialog(data.getErrorMSG(), 1);
                                    break;
                                default:
                                    view.dismissLoading();
                                    view.showErrorMessage("未知异常");
                                    break;
                            }
                        }

                        @Override
                        public void onError(String string) {
                            new StringBuilder().append(" msg --- ").append(string);
                            view.dismissLoading();
                            view.showNetworkError();
                        }
                    });
        }

        /**
         * Called by AgreementChargeDialog when the user accepts; the controller was set as its
         * listener in the check flow.
         */
        @Override
        public void onAgree() {
            confirmAgreement();
        }

        /**
         * Declining only ends the flow: loading is already dismissed and neither listener is
         * called.
         */
        @Override
        public void onDisagree() {
            // 不同意免密协议
        }

    /**
     * @param orderId 订单id
     */
    private void startCharge(final String orderId) {
        // Sends the start request for the given order; reached only from the end of the check
        // flow.
        view.showDefaultLoading(false);
        InfoPost start = new InfoPost();

        start.setOmChargeId(orderId);
        start.setCommand("charge");
        start.setMethod("startCharge");
        start.setUserId(userStore.getStringOrEmpty("userid"));
        start.setTopic(userStore.getStringOrEmpty("topic"));

        InfoPost[] infos = new InfoPost[] {start};

        httpClient.post(
                "https://mapi.chargeapp.example/tcserver/gateway",
                infos,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final String string) {
                        new StringBuilder().append("开始充电 --- ").append(string);
                        view.dismissLoading();

                        // With a single call in the batch, status, message and subCode are read
                        // from the top level of the response.
                        String isSuccess = getJsonValue(string, "isSuccess");
                        String errorMsg = getJsonValue(string, "errorMSG");
                        String subCode = getJsonValue(string, "subCode");
                        // "1" with subCode "1" shows the message and closes through
                        // DismissListener alone; "1" with subCode "2" offers to view the order;
                        // any other "1" and every non-"1" status report onResult(true, ...) and
                        // then close. Owners must check status, since isOpen is true in both of
                        // those last cases.
                        if (isSuccess.equals("1")) {
                            if (subCode != null && subCode.equals("1")) {
                                view.showTipDialog(errorMsg, 1)
                                        .setDismissListener((dialog) -> onConfirmDismiss(dialog));
                            } else if (subCode != null && subCode.equals("2")) {

                                EasyAlertDialog easy = new EasyAlertDialog(view, 0);
                                easy.setMessage(errorMsg);
                                easy.setLeftTextAndColor("取消", Color.parseColor("#04c6de"));
                                easy.setRightTextAndColor("查看订单", Color.parseColor("#04c6de"));

                                easy.setOperationListener(new EasyAlertDialog.OperationCallback() {
                                    @Override
                                    public void onLeft(EasyAlertDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onRight(EasyAlertDialog dialog) {
                                        dialog.dismiss();
                                        // Opens the order screen; closing then happens through the
                                        // dismiss listener set below.
                                        view.startClass(ChargeOrderInfoActivity.class);
                                    }
                                });
                                // Fires after either button dismisses the dialog, so
                                // DismissListener is called whether the user cancels or views the
                                // order.
                                easy.setDismissListener(this::onViewOrderDismiss);
                                easy.show();


                            } else {
                                if (resultListener != null) {

                                    resultListener.onResult(true, isSuccess, errorMsg);
                                }
                                if (dismissListener != null) {
                                    dismissListener.onClose();
                                }
                            }
                        } else {
                            // 0成功
                            if (resultListener != null) {

                                resultListener.onResult(true, isSuccess, errorMsg);
                            }
                            if (dismissListener != null) {
                                dismissListener.onClose();
                            }
                        }
                    }

                    @Override
                    public void onError(String string) {
                        new StringBuilder().append("msg --- ").append(string);
                        view.dismissLoading();
                        view.showNetworkError();
                    }

                    // Called only after the subCode "1" message dialog is dismissed; no
                    // ResultListener call is made on that path.
                    private void onConfirmDismiss(DialogInterface dialog) {
                        if (dismissListener != null) {
                            dismissListener.onClose();
                        }
                    }

                    private void onViewOrderDismiss(DialogInterface dialog) {
                        if (dismissListener != null) {
                            dismissListener.onClose();
                        }
                    }
                });
    }

    // endregion

}
