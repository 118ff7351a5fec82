/*
 * A Glide bitmap transformation that rounds the corners of a loaded image, with the radius read
 * from a dimension resource. The same radius feeds the disk cache key, equals and hashCode, so
 * instances with an equal radius count as the same transformation.
 */
package transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.valridex.client.R;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import util.BitmapUtils;

/**
 * 图片圆角变换（半径 w_dp_6），用于 ImageLoader 的 transform
 */
public class ImageTransformation extends BitmapTransformation {

    /**
     * Fixed identifier bytes mixed into the cache key, so this key differs from the keys of other
     * transformations.
     */
    private static final byte[] ID = "transform.ImageTransformation".getBytes(Charset.forName("UTF-8"));

    private final float radius;

    public ImageTransformation(Context context) {
        radius = context.getResources().getDimension(R.dimen.w_dp_6);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The pool and the target size are ignored. The result is a new bitmap the same size as
        // the input.
        return BitmapUtils.roundCorners(toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // Adding the radius text gives a different cache entry for a different dimension value.
        messageDigest.update(Float.toString(radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation && ((ImageTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.length * 31 + Float.floatToIntBits(radius);
    }
}
