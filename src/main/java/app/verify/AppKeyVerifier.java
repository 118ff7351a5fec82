/*
 * Checks an app key by posting device information as a JSON body to a verification endpoint, using
 * a built-in address when none is given. The result reaches the StatusListener through
 * VerifyCallback, which reads this object's activity when it turns failures into messages. Without
 * a network connection no request is made, and the listener gets onCancel followed by code 1009
 * and the network-unavailable message.
 */
package app.verify;

import android.app.Activity;
import android.text.TextUtils;

import app.callback.StatusListener;
import app.http.RequestClient;
import app.payment.NetworkErrorMessages;
import app.util2.NetworkUtils;
import okhttp3.MediaType;

/**
 * @description 认证人
 */
public class AppKeyVerifier {

    /**
     * Set by verifyAppKey before any request, so VerifyCallback can use it for failure messages.
     */
    Activity activity;

    /**
     * 发送验证请求
     */
    private void requestVerify(String verifyurl, String deviceinfo, StatusListener callback) {
        String url = verifyurl;
        // A null or empty address selects the default endpoint.
        if (TextUtils.isEmpty(url)) {
            url = "https://jdpaycert.jd.com/service/verifyAppKey";
        }
        RequestClient.newBuilder()
                .setUrl(url)
                .setTransformation(MediaType.parse("application/json; charset=utf-8"))
                .body(deviceinfo)
                .build().enqueue(new VerifyCallback(this, callback));
    }

    /**
     * 验证app的密钥
     */
    public void verifyAppKey(final Activity context, String verifyurl, String deviceinfo, StatusListener callback) {
        this.activity = context;
        if (!NetworkUtils.isNetworkConnected(context)) {
            callback.onCancel();
            callback.onInputPair("1009", context.getString(NetworkErrorMessages.NETWORK_UNAVAILABLE));
        } else {
            requestVerify(verifyurl, deviceinfo, callback);
        }
    }
}
