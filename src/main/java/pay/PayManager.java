/*
 * Starts payments through several payment SDKs and reports each outcome to one shared PayCallback
 * as success or failure, tagged with an integer channel code. Each pay method first calls
 * onStart2. It then does one of three things: runs the SDK call on a worker thread and posts the
 * result back through the Handler, launches an external activity whose result later arrives via
 * onActivityResult, or registers a PayResultReceiver for a broadcast. The receiver, the Context it
 * was registered on and cmbApi are shared fields, so starting a new payment replaces the previous
 * receiver. A separate two-step server query confirms order state for channel 3048.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.snpay.sdk.app.PayResultStatus;
import com.snpay.sdk.model.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.JDPayResult;
import com.valridex.client.model.ResultsJson;
import com.valridex.client.model.pay.PayHttpData;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.unionpay.UPSEInfoResp;

import java.util.Map;

import http.ApiClient;
import core.AppContext;
import cmbpay.CmbApiProvider;
import cmbpay.CmbPayRequest;
import cmbpay.CmbPayResponse;
import cmbpay.CmbRespHandler;
import json.JsonUtils;
import callback.ResponseCallback;
import app.payment.AuthorLauncher;
import app.prefs.UserPrefs;
import result.AlipayResult;

public class PayManager {

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs PayManager; every result posted through it runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * At most one receiver is tracked at a time. Its received flag is set true here before each
     * unregister, and every unregister path checks it first, so this class never unregisters the
     * same receiver twice.
     */
    private PayResultReceiver payResultReceiver;
    /**
     * The Context the current receiver was registered on: the paying Activity for payWeChat, the
     * application context from AppContext for startCmbPay. Any unregister must use this same
     * Context.
     */
    private Context receiverContext;
    /**
     * Set only by payCmbApp and captured by each CmbResultHandler; while it is still null, run
     * skips the cmbApi.b call.
     */
    private cmbapi.a_2 cmbApi;
    /**
     * Read at the moment each result is reported, not captured, except by PayResultReceiver, which
     * is given the value current when it is constructed.
     */
    private PayCallback callback;
    /**
     * Assigned, together with userStore, only by queryPayStateAfterDelay; queryPayState returns
     * without doing anything while either is still null.
     */
    private ApiClient httpClient;
    private UserPrefs userStore;

    /**
     * Asks the UnionPay assistant for the device's secure-element pay type and caches it in the
     * sePayType preference. payUnionPaySe reads that preference to choose between startPay and
     * startSEPay; the answer arrives asynchronously in one of the two callbacks.
     */
    public void fetchSePayInfo(Context context) {
        UPPayAssistEx.getSEPayInfo(context, new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String resultCode, String seType, int extraCode, Bundle extra) {
                UserPrefs userPrefs = new UserPrefs();
                // A successful query stores whatever seType was reported; if that is empty,
                // payUnionPaySe still takes the plain startPay path.
                userPrefs.setString("sePayType", seType);

                new StringBuilder().append("").append(resultCode);
                new StringBuilder().append("").append(seType);
                new StringBuilder().append("").append(extraCode);
                new StringBuilder().append("").append(extra);
            }

            @Override
            public void onError(String resultCode, String seType, String errorCode, String errorDesc) {
                UserPrefs userPrefs = new UserPrefs();
                // Any error clears the cached type, so a later payUnionPaySe falls back to
                // startPay instead of reusing a type stored by an earlier query.
                userPrefs.setString("sePayType", "");

                new StringBuilder().append("").append(resultCode);
                new StringBuilder().append("").append(seType);
                if (errorCode.equals(UPSEInfoResp.ERROR_NOT_SUPPORT)) {
                    new StringBuilder().append("错误情况及对应的错误码 --- ").append(errorCode).append(" --- XXpay未安装或TSM控件版本低 || 硬件不支持XXpay");
                } else if (errorCode.equals(UPSEInfoResp.ERROR_NOT_READY)) {
                    new StringBuilder().append("错误情况及对应的错误码 --- ").append(errorCode).append(" --- 未开通XXpay || 可用卡数为0");
                } else if (errorCode.equals(UPSEInfoResp.ERROR_TSM_UNINSTALLED)) {
                    new StringBuilder().append("错误情况及对应的错误码 --- ").append(errorCode).append("");
                } else {
                    new StringBuilder().append("错误情况及对应的错误码 --- ").append(errorCode);
                }
                new StringBuilder().append("").append(errorDesc);
            }
        });
    }

    /**
     * Deferred by 100 ms on the handler and built with the cmbApi current at this call. A
     * payCmbApp made after this call therefore does not change a result that is already queued.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CmbResultHandler runnable = new CmbResultHandler(requestCode, resultCode, data, cmbApi);
        handler.postDelayed(runnable, 100);
    }

    /**
     * Plays two roles: as a Runnable it inspects one activity result, and it is also passed to
     * cmbApi.b as a CmbRespHandler whose onResponse reports channel 3012.
     */
    class CmbResultHandler implements Runnable, CmbRespHandler {

        int requestCode;
        int resultCode;
        Intent resultData;
        /**
         * Snapshot of the outer cmbApi taken at construction; inside this class it shadows the
         * outer field of the same name.
         */
        cmbapi.a_2 cmbApi;

        private CmbResultHandler(int requestCode, int resultCode, Intent resultData, cmbapi.a_2 api) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.resultData = resultData;
            this.cmbApi = api;
        }

        @Override
        public void onResponse(CmbPayResponse response) {
            // Stops listening for the broadcast first and marks the receiver received, so no other
            // path tries to unregister it again.
            if (payResultReceiver != null && !payResultReceiver.received) {
                payResultReceiver.received = true;

                receiverContext.unregisterReceiver(payResultReceiver);
            }

            int ret = response.code;
            String msg = response.message;

            new StringBuilder().append("一网通APP 支付 ：").append(ret).append("  ---  ").append(msg);
            // Code 0 means success; any other code reports onFailure(3012) with an empty message,
            // and response.message is not passed on.
            if (ret == 0) {
                if (callback != null) {
                    callback.onSuccess(3012);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(3012, "");
                }
            }
        }

        @Override
        public void run() {
            // Whenever cmbApi is set, this call is made for every result, regardless of which
            // branch below matches.
            if (cmbApi != null) {
                cmbApi.b(resultData, this);
            }

            new StringBuilder().append(" requestCode --- ").append(requestCode).append("   resultCode --- ").append(resultCode);

            // Three result shapes are checked in order. A non-empty pay_result extra (channel
            // 3022) wins even if resultCode is 1024 or 2048. Otherwise resultCode 1024 carries a
            // jdpay_Result JSON (channel 3019), and 2048 carries payChannel and isPaySuccess
            // extras. A null resultData, or any other shape, reports nothing.
            if (resultData != null && resultData.getExtras() != null && !TextUtils.isEmpty(resultData.getExtras().getString("pay_result"))) {
                String pay_result = resultData.getExtras().getString("pay_result");

                // The comparison ignores case, so "SUCCESS" and "success" both count; "fail",
                // "cancel" and any other value all end in onFailure(3022, "").
                if (pay_result != null && pay_result.equalsIgnoreCase("success")) {
                    // 支付成功后，派发支付成功事件
                    if (callback != null) {
                        try {
                            // An exception thrown by the listener's onSuccess is caught and
                            // printed so it does not escape the Handler callback; the onFailure
                            // calls here are not wrapped this way.
                            callback.onSuccess(3022);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (pay_result != null && pay_result.equalsIgnoreCase("fail")) {
                    if (callback != null) {
                        callback.onFailure(3022, "");
                    }
                } else if (pay_result != null && pay_result.equalsIgnoreCase("cancel")) {
                    if (callback != null) {

                        callback.onFailure(3022, "");
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(3022, "");
                    }
                }
            } else if (resultData != null && resultCode == 1024) {
                String json = resultData.getStringExtra("jdpay_Result");

                // The parsed result is used without a null check, so the extra is expected to hold
                // JSON that includes a payStatus.
                JDPayResult result = JsonUtils.fromJson(json, JDPayResult.class);
                new StringBuilder().append(result.getPayStatus()).append("  JD - errorCode ").append(getErrorMessage(result.getErrorCode()));

                // The comparison is exact and case-sensitive: only JDP_PAY_SUCCESS counts as
                // success, and every other status reports onFailure(3019, "").
                if (result.getPayStatus().equals("JDP_PAY_SUCCESS")) {
                    if (callback != null) {
                        try {
                            callback.onSuccess(3019);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(3019, "");
                    }
                }
            } else if (resultData != null && resultCode == 2048) {

                // Here the channel code comes from the result itself. payChannel defaults to 0 and
                // isPaySuccess to false, so a result missing both extras reports onFailure(0, "").
                int payChannel = resultData.getIntExtra("payChannel", 0);
                boolean isPaySuccess = resultData.getBooleanExtra("isPaySuccess", false);
                if (isPaySuccess) {
                    if (callback != null) {
                        try {
                            callback.onSuccess(payChannel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(payChannel, "");
                    }
                }

            }


        }

    }

    /**
     * Maps an error code from the jdpay_Result payload to a readable Chinese message. Null is
     * turned into the empty string first, because a switch on a null String throws
     * NullPointerException. Unlisted codes, and many listed ones, yield "". For example, "999998"
     * yields the text meaning the user cancelled manually, while "ABC" yields "".
     */
    private String getErrorMessage(String errorCode) {
        String errorMessage = "";
        if (errorCode == null) errorCode = "";
        switch (errorCode) {
            case "0001":
                errorMessage = "订单不存在或者订单查询异常";
                break;
            case "0002":
                errorMessage = "";
                break;
            case "0003":
                errorMessage = "";
                break;
            case "0004":
                errorMessage = "商户信息不匹配";
                break;
            case "0005":
                errorMessage = "";
                break;
            case "0006":
                errorMessage = "";
                break;
            case "0007":
                errorMessage = "获取不到商户秘钥";
                break;
            case "0008":
                errorMessage = "";
                break;
            case "0009":
                errorMessage = "查询商户信息不存在";
                break;
            case "0010":
                errorMessage = "";
                break;
            case "1000":
                errorMessage = "";
                break;
            case "1001":
                errorMessage = "";
                break;
            case "1009":
                errorMessage = "";
                break;
            case "999998":
                errorMessage = "用户手动取消";
                break;
            case "999999":
                errorMessage = "";
                break;
            case "CASH000000":
                errorMessage = "";
                break;
            case "CASH000001":
                errorMessage = "";
                break;
            case "CASH000002":
                errorMessage = "";
                break;
            case "CASH000003":
                errorMessage = "";
                break;
            case "CASH000004":
                errorMessage = "";
                break;
            case "CASH000005":
                errorMessage = "";
                break;
            case "CASH000006":
                errorMessage = "";
                break;
            case "CASH000007":
                errorMessage = "";
                break;
            case "CASH000008":
                errorMessage = "";
                break;
            case "CASH000009":
                errorMessage = "此卡不支持在线支付";
                break;
            case "CASH000010":
                errorMessage = "";
                break;
            case "CASH000011":
                errorMessage = "生日输入错误";
                break;
            case "CASH000012":
                errorMessage = "";
                break;
            case "CASH000013":
                errorMessage = "生日校验次数超过6次";
                break;
            case "CASH000014":
                errorMessage = "";
                break;
            case "CASH000015":
                errorMessage = "";
                break;
            case "CASH000018":
                errorMessage = "该商户信息不存在";
                break;
            case "CASH000019":
                errorMessage = "该商户DES秘钥不存在";
                break;
            case "CASH000024":
                errorMessage = "";
                break;
            default:
                break;

        }

        return errorMessage;
    }

    /**
     * onStart2 fires synchronously on the caller's thread. PayTask then runs on a new thread,
     * because payV2 blocks until the payment finishes. The catch here only covers creating and
     * starting the thread, not failures inside the payment itself.
     */
    public void payAlipay(String data, Activity activity) {
        if (callback != null) {
            callback.onStart2();
        }

        try {
            AlipayThread alipay = new AlipayThread(data, activity);
            alipay.start();
        } catch (Exception e) {
            if (callback != null) {
                callback.onException(e);
            }
        }
    }

    private class AlipayThread extends Thread {
        /**
         * Written on the worker thread and read later by the Runnable posted to the handler; it
         * stays null if payV2 threw.
         */
        AlipayResult payResult;
        String payInfo;
        Activity activity;

        private AlipayThread(String payInfo, Activity activity) {
            this.payInfo = payInfo;
            this.activity = activity;
        }

        @Override
        public void run() {
            try {

                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);

                new StringBuilder().append("").append(result.toString());
                payResult = new AlipayResult(result);
            } catch (final Exception e) {
                // The exception is forwarded on the handler's thread. Execution then falls through
                // to notifyResult, so a failed call reports onException followed by
                // onFailure(3030, "").
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }
                });
            }

            notifyResult();
        }

        void notifyResult() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Success needs a non-null result whose status is exactly "9000". Any other
                    // status, or a null result after an exception, reports onFailure(3030, "").
                    if (null != payResult && TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        if (callback != null) {
                            try {
                                callback.onSuccess(3030);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(3030, "");
                        }
                    }

                }
            });
        }
    }


    /**
     * Uses the same worker-thread pattern as AlipayThread, but with the com.snpay PayTask. Its
     * notifyResult is delayed by 100 ms and skips reporting when pay threw, so an exception
     * produces only onException.
     */
    private class SnPayThread extends Thread {
        private PayResult payResult;
        String payInfo;
        Activity activity;

        private SnPayThread(String payInfo, Activity activity) {
            this.payInfo = payInfo;
            this.activity = activity;
        }

        @Override
        public void run() {
            try {

                com.snpay.sdk.app.PayTask snPayTask = new com.snpay.sdk.app.PayTask(activity);
                payResult = snPayTask.pay(payInfo, false);

            } catch (final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }
                });
            }

            notifyResult();
        }

        void notifyResult() {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 支付调用抛出异常时没有结果，异常已经回调过
                    if (payResult == null) {
                        return;
                    }
                    String response = payResult.getResult();      // 同步返回数据
                    String resultStatus = payResult.getResultStatus();  // 同步返回结果

                    new StringBuilder().append(resultStatus).append(" ----  ").append(response);
                    // Compares against the SDK's REQ_SUCCESS_CODE text. On any other status the
                    // raw response string becomes the failure message, whereas most other flows
                    // pass an empty message.
                    if (TextUtils.equals(resultStatus, PayResultStatus.REQ_SUCCESS_CODE.getText())) {
                        if (callback != null) {
                            try {
                                callback.onSuccess(3020);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(3020, response);
                        }
                    }
                }
            }, 100);

        }
    }

    /**
     * Mirrors payAlipay: onStart2 on the caller's thread, then a worker thread. The channel 3020
     * result arrives later on the handler's thread.
     */
    public void paySnPay(String data, Activity activity) {
        if (callback != null) {
            callback.onStart2();
        }
        try {
            SnPayThread snPay = new SnPayThread(data, activity);
            snPay.start();
        } catch (Exception e) {
            if (callback != null) {
                callback.onException(e);
            }
        }
    }

    /**
     * 银联支付
     */
    public void payUnionPay(String data, Activity activity) {
        // No result is reported from this method. The payload is parsed only for its tn field, and
        // a result carrying a pay_result extra is handled by the 3022 branch of
        // CmbResultHandler.run.
        if (callback != null) {
            callback.onStart2();
        }
        try {
            PayHttpData payData = JsonUtils.fromJson(data, PayHttpData.class);
            UPPayAssistEx.startPay(activity, null, null, payData.getTn(), "00");
        } catch (Exception e) {
            if (callback != null) {
                callback.onException(e);
            }
        }
    }

    /**
     * Relies on the sePayType cached by fetchSePayInfo. If that value is empty or was never set,
     * it makes the same startPay call as payUnionPay; otherwise startSEPay passes the cached type
     * along. The SE path is only taken after fetchSePayInfo has completed at least once.
     */
    public void payUnionPaySe(String data, Activity activity) {
        if (callback != null) {
            callback.onStart2();
        }
        try {
            PayHttpData payData = JsonUtils.fromJson(data, PayHttpData.class);
            UserPrefs userPrefs = new UserPrefs();
            String sePayType = userPrefs.getStringOrEmpty("sePayType");

            if (TextUtils.isEmpty(sePayType)) {
                UPPayAssistEx.startPay(activity, null, null, payData.getTn(), "00");
            } else {
                UPPayAssistEx.startSEPay(activity, null, null, payData.getTn(), "00", sePayType);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onException(e);
            }
        }
    }

    /**
     * 微信
     */
    public void payWeChat(String data, Activity activity) {
        // The receiver for channel 3001 is registered for the action string below before the
        // request is sent, so a broadcast with that action during the payment is received. Any
        // exception from parsing, registering or sending goes to onException.
        if (callback != null) {
            callback.onStart2();
        }
        try {
            // Trace: a pending receiver is unregistered and marked received, so the next check is
            // true and a fresh receiver replaces it. With no receiver, or one already received, a
            // fresh one is created directly. Either way, each payment listens with a new receiver.
            if (payResultReceiver != null && !payResultReceiver.received) {
                payResultReceiver.received = true;
                receiverContext.unregisterReceiver(payResultReceiver);
            }
            if (payResultReceiver == null || payResultReceiver.received) {
                payResultReceiver = new PayResultReceiver(callback, 3001, handler);
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.valridex.client.wxapi.WXPayEntryActivity");
            // Remembered so that a later unregister, in onResponse, unregisterCmbReceiver or the
            // next payment, uses the Context the receiver was registered on.
            receiverContext = activity;
            activity.registerReceiver(payResultReceiver, filter);

            PayHttpData payData = JsonUtils.fromJson(data, PayHttpData.class);
            sendWeChatRequest(payData, activity);
        } catch (Exception e) {
            if (callback != null) {
                callback.onException(e);
            }
        }
    }

    /**
     * Copies the server-signed payload fields one to one into a PayReq. If WeChat is not
     * installed, nothing is sent and onFailure(3001) carries a message saying so; the receiver
     * registered by payWeChat stays registered in that case.
     */
    private void sendWeChatRequest(PayHttpData payData, Activity activity) {
        PayReq request = new PayReq();
        request.appId = payData.getAppid();
        request.partnerId = payData.getPartnerid();
        request.prepayId = payData.getPrepayid();
        request.packageValue = payData.getPackageStr();
        request.nonceStr = payData.getNoncestr();
        request.timeStamp = payData.getTimestamp();
        request.sign = payData.getSign();

        IWXAPI api = WXAPIFactory.createWXAPI(activity, "", true);
        if (api.isWXAppInstalled()) {
            api.sendReq(request);
        } else {
            if (callback != null) {
                callback.onFailure(3001, "没有安装微信");
            }
        }

    }

    /**
     * SDK授权
     */
    public void payByBankSdk(String data, Activity activity) {
        // Parses orderId, merchant, appId and signData and hands them to
        // AuthorLauncher.startAuthorActivity. No result is reported here, only onStart2 and, if an
        // exception is thrown, onException.
        if (callback != null) {
            callback.onStart2();
        }
        try {
            PayHttpData payData = JsonUtils.fromJson(data, PayHttpData.class);

            AuthorLauncher authorLauncher = new AuthorLauncher();
            authorLauncher.startAuthorActivity(activity, payData.getOrderId(),
                    payData.getMerchant(), payData.getAppId(), payData.getSignData());

        } catch (Exception e) {
            if (callback != null) {
                callback.onException(e);
            }
        }
    }

    /**
     * Confirms an order's payment state with the server for channel 3048, using at most two
     * requests. The first is sent immediately. isSuccess "0" with payState "0" reports
     * onSuccess(3048). isSuccess "0" with any other payState schedules one retry six seconds
     * later. Any other isSuccess passes the raw response to onQueryResult.
     */
    public void queryPayStateAfterDelay(Activity activity, final String orderId) {
        // Assigning both fields here is what allows queryPayState to run, since it returns
        // immediately while either is null.
        httpClient = new ApiClient();
        userStore = new UserPrefs();

        InfoPost payPost = new InfoPost();
        payPost.setCommand("payment");
        payPost.setMethod("queryPayOrderState");
        payPost.setOrderId(orderId);
        payPost.setUserId(userStore.getUserId());
        payPost.setTopic(userStore.getTopic());
        // The channel sent to the server matches the one later reported to onSuccess.
        payPost.setPayChannel(3048);
        httpClient.post("https://mapi.parking-pay.example/tcserver/gateway", new InfoPost[]{payPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String rs) {
                new StringBuilder().append("支付完成首次刷新 --- ").append(rs);

                ResultsJson data = JsonUtils.fromJson(rs, ResultsJson.class);
                // isSuccess is the status of the response envelope, while payState is the order
                // state returned by getField; both must be "0" for success.
                if (data.getIsSuccess().equals("0")) {
                    String info = getField(rs, "payState");
                    if (info != null && info.equals("0")) {
                        if (callback != null) {
                            callback.onSuccess(3048);
                        }
                    } else {
                        // The wait runs on its own thread, so this HTTP callback returns at once
                        // instead of being blocked for six seconds.
                        new Thread(() -> {
                            delayQuery(orderId);

                        }).start();

                    }
                } else {
                    if (callback != null) {
                        callback.onQueryResult(rs);
                    }
                }

            }

            // An interrupt only cuts the wait short; the second query is still sent.
            private void delayQuery(String orderId) {
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                queryPayState(orderId);
            }

            @Override
            public void onFailure(String error) {
                // A transport failure is reported as a ResultsJson string with isSuccess "1" and
                // an empty errorMSG. Listeners therefore see server rejections and transport
                // errors through the same onQueryResult path.
                ResultsJson data = new ResultsJson();
                data.setIsSuccess("1");
                data.setErrorMSG("");
                if (callback != null) {
                    callback.onQueryResult(JsonUtils.toJson(data));
                }
            }
        });
    }

    /**
     * This is the single follow-up query. Unlike the first, a payState other than "0" is final
     * here: it reports onError with an empty-message exception instead of retrying, so one order
     * is polled at most twice.
     */
    private void queryPayState(String orderId) {
        // Both fields are set only by queryPayStateAfterDelay, so this returns if that has never
        // run; both are then recreated for this request.
        if (httpClient == null) return;
        if (userStore == null) return;

        httpClient = new ApiClient();
        userStore = new UserPrefs();

        InfoPost payPost = new InfoPost();
        payPost.setCommand("payment");
        payPost.setMethod("queryPayOrderState");
        payPost.setOrderId(orderId);
        payPost.setUserId(userStore.getUserId());
        payPost.setTopic(userStore.getTopic());
        payPost.setPayChannel(3048);
        httpClient.post("https://mapi.parking-pay.example/tcserver/gateway", new InfoPost[]{payPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String rs) {
                new StringBuilder().append("").append(rs);

                ResultsJson data = JsonUtils.fromJson(rs, ResultsJson.class);
                if (data.getIsSuccess().equals("0")) {
                    String info = getField(rs, "payState");
                    if (info != null && info.equals("0")) {
                        if (callback != null) {
                            callback.onSuccess(3048);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new Exception(""));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onQueryResult(rs);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                ResultsJson data = new ResultsJson();
                data.setIsSuccess("1");
                data.setErrorMSG("");
                if (callback != null) {
                    callback.onQueryResult(JsonUtils.toJson(data));
                }
            }
        });


    }

    /**
     * 一网通支付
     */
    public void payCmbApp(String data, Activity activity) {
        if (callback != null) {
            callback.onStart2();
        }
        // Unlike the other pay methods, this one has no try/catch, so a parse or setup exception
        // reaches the caller instead of onException.
        PayHttpData payData = JsonUtils.fromJson(data, PayHttpData.class);

        // Kept in the field so that later onActivityResult calls hand this instance to
        // CmbResultHandler.
        cmbApi = CmbApiProvider.create(activity, "");

        startCmbPay(cmbApi, payData);
    }

    public void unregisterCmbReceiver(Activity aty) {
        // Stops listening for whichever payment broadcast is pending, from either flow. The
        // IllegalArgumentException that Android throws for a receiver that is not registered is
        // caught and printed. The field is cleared in every case, so the next payment creates a
        // fresh receiver.
        if (payResultReceiver != null && !payResultReceiver.received) {
            payResultReceiver.received = true;
            try {
                receiverContext.unregisterReceiver(payResultReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        payResultReceiver = null;
    }

    private void startCmbPay(cmbapi.a_2 cmbApi, PayHttpData payData) {
        // Follows the same replace-the-receiver sequence as payWeChat, but with channel 3012 and
        // registration on the application context, so the registration does not depend on the
        // paying Activity.
        if (payResultReceiver != null && !payResultReceiver.received) {
            payResultReceiver.received = true;
            receiverContext.unregisterReceiver(payResultReceiver);
        }
        if (payResultReceiver == null || payResultReceiver.received) {
            payResultReceiver = new PayResultReceiver(callback, 3012, handler);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valridex.client.activity.CMBApiEntryActivity");
        // receiverContext must match the Context passed to registerReceiver; unregistering on a
        // different Context throws IllegalArgumentException.
        receiverContext = AppContext.get();
        AppContext.get().registerReceiver(payResultReceiver, filter);

        CmbPayRequest req = new CmbPayRequest();
        req.method = "pay";
        req.h5Url = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PaySDK";
        req.appUrl = "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200014&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here";
        // Only the param field of the payload is used; the method and both URLs are fixed values.
        req.requestData = payData.getParam();

        cmbApi.a(req);
    }

    /**
     * Replaces the listener for every flow, but a PayResultReceiver that already exists keeps the
     * previous one.
     */
    public void setCallback(PayCallback cb) {
        this.callback = cb;
    }
}
