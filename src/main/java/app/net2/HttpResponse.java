/*
 * Exposes the body, success flag and status code of a wrapped OkHttp Response.
 */
package app.net2;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络响应，由 okhttp3 的 {@link Response} 承载
 */
public final class HttpResponse {

    final Response response;

    HttpResponse(Response response) {
        this.response = response;
    }

    public ResponseBody body() {
        return response.body();
    }

    public boolean isSuccessful() {
        // True for status codes 200 through 299.
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }
}
