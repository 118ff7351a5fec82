/*
 * Runs request calls asynchronously and delivers results to a ResponseCallback: execute enqueues
 * the call with an EnqueueCallback, which reports back through onSuccess or onFailure, and these
 * wrap the outcome in a notifier run by the Platform executor. A shared instance is available
 * through getInstance.
 */
package app.http;

import app.http2.RequestCall;
import app.net.ResponseCallback;
import app.platform.Platform;
import app.request.DefaultRequestBuilder;

import app.net2.HttpCall;
import app.net2.HttpClient;

public class RequestClient {

    private static volatile RequestClient instance;

    private HttpClient client;
    private Platform executor;

    public RequestClient(HttpClient client) {
        if (client == null) {
            client = new HttpClient();
        }
        this.client = client;
        this.executor = Platform.get();
    }


    public static RequestClient getInstance() {
        return getInstance(null);
    }

    public static RequestClient getInstance(HttpClient client) {
        if (instance == null) {
            synchronized (RequestClient.class) {
                // Double-checked with the volatile field so one instance is built; the client
                // argument matters only on the call that creates it and is ignored afterwards.
                if (instance == null) {
                    instance = new RequestClient(client);
                }
            }
        }
        return instance;
    }

    /**
     * 创建 Request Builder 来构建 Request
     */
    public static DefaultRequestBuilder newBuilder() {
        return new DefaultRequestBuilder();
    }



    public void execute(final RequestCall call, ResponseCallback callback) {
        if (callback == null)
            callback = ResponseCallback.DEFAULT_CALLBACK;
        // The request type serves as the id passed to every callback for this call.
        final int requestId = call.getRequest().getRequestType();
        call.getCall().enqueue(new EnqueueCallback(this, callback, requestId));
    }

    /**
     * 请求成功后调用
     */
    public void onSuccess(final Object result, final ResponseCallback listener, int requestId) {
        // Calls with a null listener are dropped silently.
        if (listener == null) return;
        executor.execute(new SuccessNotifier(this, listener, result, requestId));
    }

    public void onFailure(final HttpCall call, final Exception e, final ResponseCallback listener,
                   final int requestId) {
        if (listener == null) return;
        executor.execute(new FailureNotifier(this, listener, call, e, requestId));
    }

    /**
     * 返回当前网络请求客户端
     */
    public HttpClient getClient() {
        return client;
    }
}
