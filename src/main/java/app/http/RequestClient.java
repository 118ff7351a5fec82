package app.http;

import app.executor.CallbackExecutor;
import app.http2.RequestCall;
import app.net.ResponseCallback;
import app.request.DefaultRequestBuilder;

import app.net2.c0_2;
import app.net2.f_2;

public class RequestClient {

    private static volatile RequestClient instance;

    private c0_2 client;
    private CallbackExecutor executor;

    public RequestClient(c0_2 client) {
        if (client == null) {
            client = new c0_2();
        }
        this.client = client;
        this.executor = CallbackExecutor.getInstance();
    }


    public static RequestClient getInstance() {
        return getInstance(null);
    }

    public static RequestClient getInstance(c0_2 client) {
        if (instance == null) {
            synchronized (RequestClient.class) {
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
        final int requestId = call.getRequest().getId();
        call.getCall().G(new EnqueueCallback(this, callback, requestId));
    }

    /**
     * 请求成功后调用
     */
    public void onSuccess(final Object result, final ResponseCallback listener, int requestId) {
        if (listener == null) return;
        executor.execute(new SuccessNotifier(this, listener, result, requestId));
    }

    public void onFailure(final f_2 call, final Exception e, final ResponseCallback listener,
                   final int requestId) {
        if (listener == null) return;
        executor.execute(new FailureNotifier(this, listener, call, e, requestId));
    }

    /**
     * 返回当前网络请求客户端
     */
    public c0_2 getClient() {
        return client;
    }
}
