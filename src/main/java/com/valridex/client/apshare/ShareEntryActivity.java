/*
 * Entry activity for Alipay share results: it creates the share API in onCreate and hands it the
 * launch intent, and any later intent, with itself as event handler. A request simply closes the
 * screen; a response records the outcome in the application's extras under WebShareResp and then
 * closes it.
 */
package com.valridex.client.apshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.valridex.client.application.BaseApplication;

public class ShareEntryActivity extends Activity implements IAPAPIEventHandler {


    private IAPApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String appId = "";

        super.onCreate(savedInstanceState);
        api = APAPIFactory.createZFBApi(
                getApplicationContext(),
                appId,
                false
        );
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent instead of the one that first launched
        // the activity.
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String msg = "";
        BaseApplication application = (BaseApplication) getApplication();
        // Written as "0" first so only errCode 0 turns it into "1"; every other code, listed or
        // not, leaves "0".
        application.putExtra("WebShareResp", "0");
        switch (resp.errCode) {
            case 0:
                application.putExtra("WebShareResp", "1");
                break;
            case -1:
                break;
            case -2:
                msg = "分享被用户取消";
                break;
            case -3:
                msg = "分享过程中出现异常导致分享失败，可能由于网络或其他原因的失败";
                break;
            case -4:
                msg = "分享鉴权失败，需要检查appId、packageId以及签名是否和注册的时候一致";
                break;
        }

        new StringBuilder().append(msg).append(" --- ").append(resp.errCode);

        finish();

    }
}
