/*
 * Request whose body is a fixed string sent by POST.
 */
package app.http2;

import app.Logger;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

public class StringRequest extends HttpRequest {

    private String content;

    private MediaType mediaType;

    private static MediaType defaultMediaType = MediaType.parse("text/plain;charset=utf-8");

    public StringRequest(String url, Object body, Map<String, String> params, Map<String, String> headers, String content, MediaType mediaType, int requestType) {
        super(url, body, params, headers, requestType);
        this.content = content;
        this.mediaType = mediaType;
        // Null content is only logged and still stored, so createBody receives it later.
        if (this.content == null) {
            Logger.logDebug("the content can not be null !");
        }
        if (this.mediaType == null) {
            // A missing media type falls back to plain text in UTF-8.
            this.mediaType = defaultMediaType;
        }
    }

    @Override
    protected app.net2.HttpRequest buildRequest(RequestBody body) {
        // Every StringRequest becomes a POST; the url, tag and headers were already set in the
        // base constructor.
        return requestBuilder.post(body).build();
    }

    @Override
    protected RequestBody createBody() {
        return RequestBody.create(mediaType, content);
    }
}
