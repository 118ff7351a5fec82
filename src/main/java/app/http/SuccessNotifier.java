/*
 * Runnable that RequestClient posts to its platform executor to hand a parsed result to the
 * listener.
 */
package app.http;

import app.net.ResponseCallback;

class SuccessNotifier implements Runnable {
    final ResponseCallback listener;
    final Object result;
    final int requestId;

    SuccessNotifier(RequestClient client, ResponseCallback listener, Object result,
                    int requestId) {
        this.listener = listener;
        this.result = result;
        this.requestId = requestId;
    }
    @Override
    public void run() {
        listener.onSuccess(result, requestId);
        // Then onRequestStart is called with the same id, as FailureNotifier does.
        listener.onRequestStart(requestId);
    }
}
