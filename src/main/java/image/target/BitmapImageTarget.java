/*
 * A Glide target that shows loaded bitmaps in an ImageView through one overridable method and puts
 * placeholder, error or cleared drawables straight on the view. CustomViewTarget calls
 * onResourceLoading first, then either onResourceReady or onLoadFailed, and onResourceCleared when
 * the request is released.
 */
package image.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 把加载好的位图交给 setResource（只在加载成功时调用），子类可先加工再显示；
 * 占位图和失败图直接显示在 ImageView 上
 */
public class BitmapImageTarget extends CustomViewTarget<ImageView, Bitmap> {

    public BitmapImageTarget(ImageView view) {
        super(view);
    }

    /**
     * The override point for subclasses. The base version just sets the bitmap, so an override
     * that does not call it must show the bitmap itself.
     */
    protected void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        setResource(resource);
    }

    @Override
    protected void onResourceLoading(@Nullable Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        // Swaps in the placeholder, which may be null, when Glide clears the request, so the view
        // stops drawing a bitmap Glide may reuse.
        view.setImageDrawable(placeholder);
    }
}
