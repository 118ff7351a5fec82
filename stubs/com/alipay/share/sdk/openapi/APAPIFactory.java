/*
 * Stand-in for the Alipay share SDK's APAPIFactory (not served). The API's handleIntent reads
 * Alipay's answer out of the intent that reaches the app's entry activity: extras
 * _alipay_resp_errcode (int), _alipay_resp_errstr and _alipay_resp_transaction go to onResp;
 * an intent without an answer is not Alipay's (false). isZFBAppInstalled asks the package manager
 * for Alipay's package; sendReq hands a share to that app (false when it is absent).
 */
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class APAPIFactory {

    public static final String EXTRA_ERR_CODE = "_alipay_resp_errcode";
    public static final String EXTRA_ERR_STR = "_alipay_resp_errstr";
    public static final String EXTRA_TRANSACTION = "_alipay_resp_transaction";
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static IAPApi createZFBApi(final Context context, String appId, boolean checkSignature) {
        return new IAPApi() {
            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean isZFBAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isZFBAppInstalled() || !(req instanceof SendMessageToZFB.Req)) {
                    return false;
                }
                SendMessageToZFB.Req share = (SendMessageToZFB.Req) req;
                if (share.message == null || share.message.mediaObject == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(ALIPAY_PACKAGE);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, share.message.title);
                intent.putExtra(Intent.EXTRA_TEXT, share.message.mediaObject.webpageUrl);
                intent.putExtra(EXTRA_TRANSACTION, share.transaction);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
