package app.request;

import app.http2.RequestCall;
import app.http2.StringRequest;
import okhttp3.MediaType;

/**
 * 默认的请求工具类
 *
 */
public class DefaultRequestBuilder extends BaseRequestBuilder<DefaultRequestBuilder> {

    private String url;
    private MediaType transformation;

    public DefaultRequestBuilder setTransformation(MediaType transformation) {
        this.transformation = transformation;
        return this;
    }

    /**
     * body comes from BaseRequestBuilder. Each build creates a new
     * StringRequest and call. url stays null if setUrl was never called.
     */
    public RequestCall build() {
        return new
                StringRequest(url, null, null, null, body, transformation, 0).newCall();
    }

    public DefaultRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}
