/*
 * Callback contract for HTTP requests tagged with a request code. It has optional hooks for
 * request start and headers, a success test that defaults to the response's own isSuccessful, a
 * parse step that may throw, and delivery of success or failure.
 */
package app.net;

import app.net2.HttpCall;
import app.net2.HttpRequest;
import app.net2.HttpResponse;

public abstract class ResponseCallback<T> {

    public static ResponseCallback DEFAULT_CALLBACK = new NoopCallback();

    public void onRequestStart(int requestCode) {

    }

    public abstract void onSuccess(T response, int requestCode);

    public abstract void onFailure(HttpCall e, Exception exception, int requestCode);

    public void onHeaders(HttpRequest httpRequest, int requestCode) {
    }

    /**
     * Override this to count responses as successful by some other test than the HTTP status.
     */
    public boolean isSuccessful(HttpResponse response, int requestCode) {
        return response.isSuccessful();
    }

    public abstract T parseResponse(HttpResponse response, int requestCode) throws Exception;
}
