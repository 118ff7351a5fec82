/*
 * Callback whose parsed result is the whole response body read as a string. Subclasses can
 * override parseString to change this, and they must still implement onSuccess and onFailure.
 */
package app.net;

import java.io.IOException;

import app.net2.HttpResponse;

public abstract class StringCallback extends ResponseCallback<String> {
    @Override
    public String parseResponse(HttpResponse response, int requestCode) throws IOException {
        return parseString(response, requestCode);
    }

    public String parseString(HttpResponse response, int requestCode) throws IOException {
        // Reads the whole body into memory as a single string.
        return response.body().string();
    }
}
