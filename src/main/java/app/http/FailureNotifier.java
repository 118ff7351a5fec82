/*
 * Runnable that RequestClient posts to its platform executor to report a failure to the listener.
 */
package app.http;

import app.net.ResponseCallback;

import app.net2.HttpCall;

class FailureNotifier implements Runnable {
    final ResponseCallback listener;
    final HttpCall call;
    final Exception error;
    final int requestId;

    FailureNotifier(
            RequestClient client, ResponseCallback listener, HttpCall call, Exception error,
            int requestId) {
        this.listener = listener;
        this.call = call;
        this.error = error;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // After onFailure the listener's onRequestStart is called with the same request id.
        listener.onFailure(call, error, requestId);
        listener.onRequestStart(requestId);
    }
}
