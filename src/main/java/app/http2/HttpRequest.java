/*
 * Base for the requests that RequestCall executes, holding url, tag body, headers and a request
 * type. The constructor fills the shared builder with url, tag and headers, so this happens inside
 * super() before any subclass field is set. toRequest then asks the subclass for a body, lets
 * decorateBody wrap it, and has the subclass finish the build.
 */
package app.http2;

import app.Logger;
import app.net.ResponseCallback;
import okhttp3.Headers;
import okhttp3.RequestBody;

import java.util.Map;

public abstract class HttpRequest {

    protected String url;

    // used as the tag of the built request
    protected Object body;

    protected int requestType;

    protected Map<String, String> headers;

    protected app.net2.HttpRequest.Builder requestBuilder = new app.net2.HttpRequest.Builder();




    protected HttpRequest(String url, Object body, Map<String, String> params, Map<String, String> headers, int requestType) {
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.requestType = requestType;
        // A null url is only logged; construction goes on.
        if (url == null) {
            Logger.logDebug("url can not be null.");
        }
        init();
    }

    private void init() {

        requestBuilder.url(url).tag(body);

        addHeaders();

    }

    public app.net2.HttpRequest toRequest(ResponseCallback callback) {
        return buildRequest(decorateBody(createBody(), callback));
    }

    protected abstract app.net2.HttpRequest buildRequest(RequestBody body);

    protected abstract RequestBody createBody();

    // hook for subclasses to wrap the body; returns it unchanged by default
    protected RequestBody decorateBody(RequestBody body, ResponseCallback callback) {
        return body;
    }

    public RequestCall newCall() {
        return new RequestCall(this);
    }

    protected void addHeaders() {
        Headers.Builder builder = new Headers.Builder();
        // An empty or null map returns before headers() is called, so the builder keeps no headers
        // from here.
        if (this.headers == null || this.headers.isEmpty()) return;
        for (String key : headers.keySet()) {
            builder.add(key, headers.get(key));
        }
        requestBuilder.headers(builder.build());
    }

    public int getRequestType() {
        return requestType;
    }


}
