/*
 * Wraps an OkHttp Request made through a small builder that sets the URL, tag, headers and a POST
 * body.
 */
package app.net2;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求，由 okhttp3 的 {@link Request} 承载
 */
public final class HttpRequest {

    final Request request;

    HttpRequest(Request request) {
        this.request = request;
    }

    public static class Builder {
        private final Request.Builder builder = new Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder tag(Object tag) {
            builder.tag(tag);
            return this;
        }

        public Builder headers(Headers headers) {
            builder.headers(headers);
            return this;
        }

        public Builder post(RequestBody body) {
            builder.post(body);
            return this;
        }

        public HttpRequest build() {
            // Without post(), the request is a GET; OkHttp's build throws if no URL was set.
            return new HttpRequest(builder.build());
        }
    }
}
