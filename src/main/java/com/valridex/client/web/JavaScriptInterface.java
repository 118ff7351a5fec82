/*
 * Exposes methods to a WebView page's JavaScript so the page can drive the hosting Activity. The
 * picker methods put the chosen value in a result Intent flagged isWebView, set RESULT_OK and
 * finish the Activity. getUserInfo returns stored user fields and the default location as JSON,
 * and onPayment sends a payment string to an SDK chosen by a numeric type code. The other methods
 * open a share window or a URL. PayManager results reach PayResultListener, which maps them onto
 * the same AliPayCallback the direct Alipay path uses, so setAliPayable has to be called before
 * any payment.
 */
package com.valridex.client.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.Keep;

import app.AppConfig;
import app.Logger;
import core.AppContext;
import pay.AliPayHelper;
import json.JsonUtils;
import pay.PayCallback;
import pay.PayManager;
import app.prefs.UserPrefs;
import share.ShareCallback;
import app.ui2.ShareWindow;
import util.StringUtils;

@Keep public class JavaScriptInterface {
    /**
     * mContext and activity hold the same Activity passed to the constructor.
     */
    private Context mContext;
    private UserPrefs mLoginSp;
    private Activity activity;
    /**
     * Created once here and given PayResultListener, so every PayManager payment reports back
     * through mAliPayable.
     */
    private final PayManager payUtils;
    private AliPayHelper.AliPayCallback mAliPayable;
    private ShareCallback webEasyShare;

    public JavaScriptInterface(Activity context, UserPrefs loginSp) {
        this.mContext = context;
        this.mLoginSp = loginSp;
        this.activity = context;
        payUtils = new PayManager();
        payUtils.setCallback(new PayResultListener());
    }

    public void setAliPayable(AliPayHelper.AliPayCallback aliPayable) {
        this.mAliPayable = aliPayable;
    }

    public void setWebEasyShare(ShareCallback webEasyShare) {
        this.webEasyShare = webEasyShare;
    }

    @Keep class UserInfo {
        private String latitude;
        private String longitude;
        private String topic;
        private String userId;
        private String fromOrigin;
        private String appVersion;

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setFromOrigin(String fromOrigin) {
            this.fromOrigin = fromOrigin;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getTopic() {
            return topic;
        }

        public String getUserId() {
            return userId;
        }

        public String getFromOrigin() {
            return fromOrigin;
        }

        public String getAppVersion() {
            return appVersion;
        }
    }

    /**
     * Returns the brand to the Activity that started this one through setResult, then finishes it;
     * JavaScript gets no return value.
     */
    @JavascriptInterface// 选择汽车品牌
    public void chooseCarBrand(String carBrand) {
        new StringBuilder().append("选择的汽车品牌 --- ").append(carBrand);
        Intent i = new Intent();
        i.putExtra("isWebView",true);
        i.putExtra("carBrand",carBrand);
        activity.setResult(Activity.RESULT_OK,i);
        activity.finish();
    }

    /**
     * Follows the same result-and-finish path as chooseCarBrand, using the extra key carColor.
     */
    @JavascriptInterface// 选择汽车颜色
    public void chooseCarColor(String carColor) {
        new StringBuilder().append("选择的汽车颜色 --- ").append(carColor);
        Intent i = new Intent();
        i.putExtra("isWebView",true);
        i.putExtra("carColor",carColor);
        activity.setResult(Activity.RESULT_OK,i);
        activity.finish();
    }

    /**
     * The channel and app version are fixed strings, and userid and topic come from UserPrefs.
     * Latitude and longitude stay null when AppConfig.defaultLocation is not set.
     */
    @JavascriptInterface// 获取用户信息
    public String getUserInfo() {
        UserInfo info = new UserInfo();
        info.setFromOrigin("channelDispatchTjdApp");
        info.setUserId(mLoginSp.getStringOrEmpty("userid"));
        info.setTopic(mLoginSp.getStringOrEmpty("topic"));
        info.setAppVersion("6.5.0");
        if(AppConfig.defaultLocation != null){
            info.setLatitude(String.valueOf(AppConfig.defaultLocation.latitude));
            info.setLongitude(String.valueOf(AppConfig.defaultLocation.longitude));
        }
        new StringBuilder().append("Html 获取用户信息-----").append(JsonUtils.toJson(info));
        return JsonUtils.toJson(info);
    }

    @JavascriptInterface
    public void onPayment(String payType, String payString) {
        // Null arguments report a payment error through mAliPayable and start no payment.
        if (payType == null || payString == null) {
            mAliPayable.onPayError();
            return;
        }
        Logger.logVerbose("支付方式   " + payType);
        Logger.logVerbose("请求字符串   " + payString);
        int type = StringUtils.toInt(payType);
        // 3003 goes through AliPayHelper straight to mAliPayable, while 3030 goes through
        // PayManager. 3022 and 30221 both start UnionPay, and any other code only shows a toast.
        switch (type) {
            case 3003:
                alipay(payString);
                break;
            case 3001:
                payUtils.payWeChat(payString, activity);
                break;
            case 3012:
                payUtils.payCmbApp(payString, activity);
                break;
            case 3022:
                payUtils.payUnionPay(payString, activity);
                break;
            case 30221:
                payUtils.payUnionPay(payString, activity);
                break;
            case 3030:
                payUtils.payAlipay(payString, activity);
                break;
            case 3019:
                payUtils.payByBankSdk(payString, activity);
                break;
            case 3020:
                payUtils.paySnPay(payString, activity);
                break;
            default:
                Toast.makeText(AppContext.getContext(), "暂不支持该支付方式，请选用其他方式支付", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @JavascriptInterface
    public void androidShare(String shareStr) {
        new StringBuilder().append("Html 请求参数 ： ").append(shareStr);
        // Creates a new ShareWindow on each call, with the raw string from the page as its share
        // data and webEasyShare as its listener.
        ShareWindow share = new ShareWindow(mContext);
        share.setShareData(shareStr);
        share.setShareListener(webEasyShare);
        share.show();
    }

    @JavascriptInterface
    public void onSelectCoupons(String couponID, String luckyMoneyAmount,String payChannelLimit) {
        Logger.logVerbose("收到---luckyMoneyId   " + couponID);
        Logger.logVerbose("收到---luckyMoneyAmount   " + luckyMoneyAmount);
        Logger.logVerbose("收到---payChannelLimit   " + payChannelLimit);
        Intent i = new Intent();
        i.putExtra("isWebView",true);
        // The marker value "wu" is sent as an empty coupon id; the amount and channel limit are
        // passed through unchanged.
        i.putExtra("luckyMoneyId",couponID.equals("wu")?"":couponID);
        i.putExtra("luckyMoneyAmount",luckyMoneyAmount);
        i.putExtra("payChannelLimit",payChannelLimit);
        activity.setResult(Activity.RESULT_OK,i);
        activity.finish();
    }

    @JavascriptInterface
    public boolean  startActivity(String url) {
        // Returns true only when some app resolves the VIEW intent and it is started; an
        // unresolved URL or any exception returns false.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // 通过resolveActivity 判断是否存在符合意图和以后的应用程序
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @JavascriptInterface
    public boolean startActivityToast(String url, String msg) {
        // Returns false when the VIEW intent starts, and true when starting it throws, after
        // showing msg as a toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    @JavascriptInterface
    public boolean startActivity2(String url) {
        // Unlike startActivity, skips resolveActivity and returns false through the exception
        // thrown when no app handles the URL.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Forwards activity results to PayManager; the hosting Activity has to call this from its own
     * onActivityResult for them to arrive.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        payUtils.onActivityResult(requestCode,resultCode,data);

    }

    /**
     * 支付宝支付
     *
     * @param info
     */
    private void alipay(String info) {
        // Uses a new AliPayHelper on each call, which reports straight to mAliPayable rather than
        // through PayResultListener.
        AliPayHelper payHelper = new AliPayHelper();
        payHelper.pay(activity, info, mAliPayable);
    }

    /**
     * Maps PayManager outcomes onto AliPayCallback: onStart2 becomes cancel and success becomes
     * success, while failure, error and exception all become error. Query results have no effect.
     */
    private class PayResultListener extends PayCallback {

        @Override
        public void onStart2() {
            mAliPayable.onPayCancel();
        }

        @Override
        public void onSuccess(int payMethodId) {
            mAliPayable.onPaySuccess();
        }

        @Override
        public void onFailure(int payMethodId, final String errorMsg) {
            mAliPayable.onPayError();
        }


        @Override
        public void onQueryResult(String response) {
        }

        @Override public void onError(Exception e) {
            mAliPayable.onPayError();
        }

        @Override
        public void onException(Exception e) {
            mAliPayable.onPayError();
        }

    }

}
