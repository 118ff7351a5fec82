package app.net;

import app.net2.HttpResponse;

public abstract class StringCallback extends ResponseCallback {
    @Override
    public String parseResponse(HttpResponse response, int requestCode) {
        return parseString(response, requestCode);
    }

    /**
     * Subclasses can override this to change how the body text is read.
     */
    public String parseString(HttpResponse response, int requestCode) {
        return response.body().string();
    }
}
