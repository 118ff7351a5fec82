/*
 * Adapts transport callbacks to a ResponseCallback: each outcome, whether cancellation, an
 * unsuccessful status, a parse error or a parsed result, goes back to RequestClient with the
 * request id, which posts it to the listener.
 */
package app.http;

import java.io.IOException;

import app.net2.HttpCall;
import app.net2.HttpCallback;
import app.net2.HttpResponse;

public class EnqueueCallback implements HttpCallback {

    final RequestClient client;
    final app.net.ResponseCallback listener;
    final int requestId;

    public EnqueueCallback(RequestClient client, app.net.ResponseCallback listener, final int requestId) {
        this.client = client;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void onFailure(HttpCall call, IOException e) {
        client.onFailure(call, e, listener, requestId);
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse response) {
        // A canceled call is reported as a failure even when a response arrived, after closing the
        // body.
        if (call.isCanceled()) {
            response.body().close();
            client.onFailure(call, new IOException("Canceled!"), listener, requestId);
            return;
        }
        if (!listener.isSuccessful(response, requestId)) {
            response.body().close();
            client.onFailure(
                    call, new IOException("request failed , reponse's code is : " + response.code()),
                    listener, requestId);
            return;
        }
        try {
            // The listener turns the response into its result object; any exception it throws
            // becomes a failure with the body closed.
            Object result = listener.parseResponse(response, requestId);
            client.onSuccess(result, listener, requestId);
        } catch (Exception e) {
            response.body().close();
            client.onFailure(call, e, listener, requestId);
        }
    }
}
