package app.request;

import app.http2.RequestCall;
import app.http2.StringRequest;
import app.net2.Transformation;

/**
 * 默认的请求工具类
 *
 */
public class DefaultRequestBuilder extends BaseRequestBuilder<DefaultRequestBuilder> {

    private String url;
    private Transformation transformation;

    public DefaultRequestBuilder setTransformation(Transformation transformation) {
        this.transformation = transformation;
        return this;
    }

    /**
     * client, the timeouts and tag come from BaseRequestBuilder. Each build creates a new
     * StringRequest and call. url stays null if setUrl was never called.
     */
    public RequestCall build() {
        return new
                StringRequest(client, connectTimeout, writeTimeout, readTimeout, url, transformation, tag).newCall();
    }

    public DefaultRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}
