/*
 * Relays the stages of the verification request to a StatusListener. Request start calls onCancel,
 * and received headers call onConfirm. A successful body goes to onInput. A failure is converted
 * by NetworkUtils using the verifier's activity and delivered through onInputPair.
 */
package app.verify;

import app.callback.StatusListener;
import app.net.StringCallback;
import app.net2.HttpCall;
import app.net2.HttpRequest;
import app.util2.NetworkUtils;

import com.jdpaysdk.author.a.a_2;

class VerifyCallback extends StringCallback {
    final AppKeyVerifier appKeyVerifier;
    final StatusListener callback;

    VerifyCallback(AppKeyVerifier appKeyVerifier, StatusListener callback) {
        this.appKeyVerifier = appKeyVerifier;
        this.callback = callback;
    }

    @Override
    public void onRequestStart(int id) {
        this.callback.onCancel();
    }

    @Override
    public void onFailure(HttpCall call, Exception exception, int id) {
        a_2 payResult = NetworkUtils.toErrorResult(this.appKeyVerifier.activity, exception);
        this.callback.onInputPair(payResult.b(), payResult.a());
    }

    @Override
    public void onHeaders(HttpRequest request, int id) {
        this.callback.onConfirm();
    }

    @Override
    public void onSuccess(String resp, int id) {
        this.callback.onInput(resp);
    }
}
