package app.http;

import java.io.IOException;

import app.net2.f0_2;
import app.net2.f_2;
import app.net2.g_2;

class EnqueueCallback implements g_2 {

    final RequestClient client;
    final app.net.ResponseCallback listener;
    final int requestId;

    EnqueueCallback(RequestClient client, app.net.ResponseCallback listener, final int requestId) {
        this.client = client;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void a(f_2 call, IOException e) {
        client.onFailure(call, e, listener, requestId);
    }

    @Override
    public void b(f_2 call, f0_2 response) {
        if (call.I()) {
            client.onFailure(call, new IOException("Canceled!"), listener, requestId);
            return;
        }
        if (!listener.isSuccessful(response, requestId)) {
            client.onFailure(
                    call, new IOException("request failed , reponse's code is : " + response.f()),
                    listener, requestId);
            return;
        }
        try {
            Object result = listener.parseResponse(response, requestId);
            client.onSuccess(result, listener, requestId);
        } catch (Exception e) {
            client.onFailure(call, e, listener, requestId);
        }
    }
}
