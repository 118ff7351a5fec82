/*
 * Turns an HttpRequest into a client call and hands it to RequestClient for asynchronous running.
 */
package app.http2;

import app.http.RequestClient;
import app.net.ResponseCallback;
import app.net2.HttpCall;
import app.net2.HttpClient;

import java.util.concurrent.TimeUnit;

public class RequestCall {

    private HttpRequest request;

    private app.net2.HttpRequest builtRequest;

    private HttpCall call;

    private long connectTimeout, readTimeout, writeTimeout;

    private HttpClient client;


    public RequestCall(HttpRequest request) {
        this.request = request;
    }

    private app.net2.HttpRequest buildRequest(ResponseCallback callback) {
        return request.toRequest(callback);
    }

    public HttpCall getCall() {
        return call;
    }

    public HttpCall execute(ResponseCallback callback) {
        builtRequest = buildRequest(callback);
        HttpClient client;
        // Timeouts start at zero, so the shared client is used unless at least one is positive;
        // then any unset one defaults to 10000 ms, for example readTimeout 5000 alone gives
        // 10000/5000/10000 on a derived client.
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            connectTimeout = (connectTimeout > 0 ? connectTimeout : 10000);
            readTimeout = (readTimeout > 0 ? readTimeout : 10000);
            writeTimeout = (writeTimeout > 0 ? writeTimeout : 10000);
            client = RequestClient.getInstance().getClient().newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS).build();
            this.client = client;
        } else {
            client = RequestClient.getInstance().getClient();
        }
        call = client.newCall(builtRequest);
        return call;
    }

    public HttpRequest getRequest() {
        return request;
    }

    /**
     * execute() runs first so that builtRequest is set before onHeaders() sees it.
     */
    public void enqueue(ResponseCallback callback) {
        execute(callback);
        if (callback != null) {
            callback.onHeaders(builtRequest, getRequest().getRequestType());
        }
        // The call has already been built by execute, so RequestClient receives this object with
        // getCall set.
        RequestClient.getInstance().execute(this, callback);
    }

}
