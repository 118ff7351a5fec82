package app.http;

import app.net.ResponseCallback;

import app.net2.f_2;

class FailureNotifier implements Runnable {
    final ResponseCallback listener;
    final f_2 call;
    final Exception error;
    final int requestId;

    FailureNotifier(
            RequestClient client, ResponseCallback listener, f_2 call, Exception error,
            int requestId) {
        this.listener = listener;
        this.call = call;
        this.error = error;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        listener.onFailure(call, error, requestId);
        listener.onRequestStart(requestId);
    }
}
