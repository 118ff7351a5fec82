/*
 * Wraps Glide in a builder. with takes a RequestManager for the context, and load picks the model:
 * a URL string, a File or a Uri. Request collects placeholder options and bitmap transformations,
 * and into hands the merged options to Glide. Transformations are combined and applied in the
 * order they were added, so centerCrop followed by roundCorners crops first and then rounds the
 * cropped image.
 */
package image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valridex.client.R;

import image.target.BitmapImageTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片加载：Glide 3 式的调用（with → load → 选项 → into），交给 Glide 4 去加载、解码和显示。
 */
public final class ImageLoader {

    private final Context context;
    private final RequestManager glide;

    private ImageLoader(Context context) {
        this.context = context;
        // Glide.with ties these loads to the lifecycle of the given context, so loads for an
        // Activity stop when it is destroyed.
        this.glide = Glide.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Request load(String url) {
        return new Request(url);
    }

    public Request load(File file) {
        return new Request(file);
    }

    public Request load(Uri uri) {
        return new Request(uri);
    }

    /**
     * 一次加载的选项
     */
    public final class Request {
        private final Object model;
        private final List<Transformation<android.graphics.Bitmap>> transforms = new ArrayList<>();
        private RequestOptions options = new RequestOptions();
        /**
         * Read only by into(ImageView); into(BitmapImageTarget) always loads a bitmap whatever
         * this flag says.
         */
        private boolean bitmap;

        private Request(Object model) {
            this.model = model;
        }

        /** 按位图加载（into(BitmapImageTarget) 时用） */
        public Request asBitmap() {
            bitmap = true;
            return this;
        }

        public Request centerCrop() {
            transforms.add(new CenterCrop());
            return this;
        }

        /** 圆角，半径同应用里其他圆角图（w_dp_6） */
        public Request roundCorners() {
            // getDimension returns pixels as a float and the cast truncates it; for example, 13.5
            // becomes a radius of 13.
            transforms.add(new RoundedCorners((int) context.getResources().getDimension(R.dimen.w_dp_6)));
            return this;
        }

        /** 默认图：加载中和加载失败都显示 defaultpicture */
        public Request defaultOptions() {
            options = options.placeholder(R.drawable.defaultpicture).error(R.drawable.defaultpicture);
            return this;
        }

        public Request transform(Transformation<android.graphics.Bitmap> transformation) {
            transforms.add(transformation);
            return this;
        }

        private RequestOptions build() {
            // With no transformations the stored options go to Glide unchanged and no transform
            // call is made.
            if (transforms.isEmpty()) {
                return options;
            }
            @SuppressWarnings("unchecked")
            Transformation<android.graphics.Bitmap>[] all = transforms.toArray(new Transformation[0]);
            // Cloned first so the stored options never collect transformations; calling build
            // twice would otherwise stack the same list again.
            return options.clone().transform(all);
        }

        public void into(ImageView view) {
            // A bitmap load decodes a single still frame even from animated sources; otherwise
            // Glide picks the drawable type, so a GIF stays animated.
            RequestBuilder<?> builder = bitmap ? glide.asBitmap().load(model) : glide.load(model);
            builder.apply(build()).into(view);
        }

        public void into(BitmapImageTarget target) {
            // Always a bitmap load, because the target's resource type is Bitmap.
            RequestBuilder<android.graphics.Bitmap> builder = glide.asBitmap().load(model);
            builder.apply(build()).into(target);
        }
    }
}
