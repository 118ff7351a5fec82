/*
 * Decodes the response body into a Bitmap, which becomes the parsed result.
 */
package callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import app.net.ResponseCallback;
import app.net2.HttpResponse;

/**
 * 图片回调：把响应内容解码成 Bitmap
 */
public abstract class ImageCallback extends ResponseCallback<Bitmap> {

    @Override
    public Bitmap parseResponse(HttpResponse response, int requestCode) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        // decodeStream returns null for data it can't decode; throwing here turns that into an I/O
        // failure instead of a null result.
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }
}
