/*
 * Callback that ignores both success and failure and parses every response to null.
 * ResponseCallback uses one instance of it as its default.
 */
package app.net;

import app.net2.HttpCall;
import app.net2.HttpResponse;

final class NoopCallback extends ResponseCallback {
    @Override
    public void onSuccess(Object response, int requestCode) {

    }

    @Override
    public void onFailure(HttpCall e, Exception exception, int requestCode) {

    }

    @Override
    public Object parseResponse(HttpResponse response, int requestCode) {
        return null;
    }
}
