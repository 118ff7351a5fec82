/*
 * Stand-in for the Alipay share SDK's APAPIFactory (not served). The API's handleIntent reads
 * Alipay's answer out of the intent that reaches the app's entry activity: extras
 * _alipay_resp_errcode (int), _alipay_resp_errstr and _alipay_resp_transaction go to onResp;
 * an intent without an answer is not Alipay's (false).
 */
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class APAPIFactory {

    public static final String EXTRA_ERR_CODE = "_alipay_resp_errcode";
    public static final String EXTRA_ERR_STR = "_alipay_resp_errstr";
    public static final String EXTRA_TRANSACTION = "_alipay_resp_transaction";

    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        return (intent, handler) -> {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        };
    }
}
