/*
 * Stand-in for android-gif-drawable's GifDrawable (served, but it decodes through a native library
 * that cannot load on the JVM host here). The GIF is decoded by Android's BitmapFactory, which
 * gives its first frame; start/stop/isRunning keep the animation state, and no further frames are
 * drawn. A resource that is not an image throws IOException, as the library does.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private boolean running = true;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("not a GIF: resource 0x" + Integer.toHexString(id));
        }
        return bitmap;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
