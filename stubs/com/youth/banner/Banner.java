/*
 * Stand-in for youth banner 1.x's com.youth.banner.Banner (banner 1.x is not served; the served
 * 2.x has neither its image loader nor its members), under the short names the app's build calls:
 * z = setImageLoader, v = setBannerStyle, H = setImages, u = setBannerAnimation, s = isAutoPlay,
 * y = setDelayTime, A = setIndicatorGravity, E = start, B = the indicator's padding.
 * One page shows at a time, turned every delay while auto play is on; a dot per page when the
 * style shows an indicator; a tap gives the listener the page and its item.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

import banner.BannerIndicator;
import listener.OnBannerClickListener;

public class Banner extends FrameLayout {

    /** BannerConfig.NOT_INDICATOR: no dots. */
    public static final int NOT_INDICATOR = 0;

    private ImageLoaderInterface<View> imageLoader;
    private final List<Object> images = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private final LinearLayout indicator;
    private int style = 1;
    private int gravity = Gravity.CENTER;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int current;
    private BannerIndicator animation = BannerIndicator.DEFAULT;
    private OnBannerClickListener listener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1 && autoPlay) {
                show((current + 1) % pages.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        setOnClickListener(v -> {
            if (listener != null && current < images.size()) {
                listener.onBannerClick(current, images.get(current));
            }
        });
    }

    @SuppressWarnings("unchecked")
    public Banner z(ImageLoaderInterface<? extends View> loader) {
        imageLoader = (ImageLoaderInterface<View>) loader;
        return this;
    }

    public Banner v(int bannerStyle) {
        style = bannerStyle;
        return this;
    }

    public Banner H(List<?> imageList) {
        images.clear();
        if (imageList != null) {
            images.addAll(imageList);
        }
        return this;
    }

    public Banner u(BannerIndicator transformer) {
        animation = transformer;
        return this;
    }

    public Banner s(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    public Banner y(int delay) {
        delayTime = delay;
        return this;
    }

    /** 5 left, 6 centre, 7 right (BannerConfig.LEFT / CENTER / RIGHT). */
    public Banner A(int indicatorGravity) {
        gravity = indicatorGravity == 5 ? Gravity.START : indicatorGravity == 7 ? Gravity.END : Gravity.CENTER;
        return this;
    }

    public Banner B(int left, int top, int right, int bottom) {
        indicator.setPadding(left, top, right, bottom);
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener clickListener) {
        listener = clickListener;
        return this;
    }

    /** Builds the pages through the image loader and starts turning them. */
    public Banner E() {
        removeCallbacks(turn);
        removeAllViews();
        pages.clear();
        indicator.removeAllViews();
        for (Object image : images) {
            View page = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), image, page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(page);
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            int size = (int) (6 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, params);
        }
        if (style != NOT_INDICATOR && pages.size() > 1) {
            addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
            indicator.setGravity(gravity);
        }
        show(0);
        if (autoPlay) {
            postDelayed(turn, delayTime);
        }
        return this;
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == position ? VISIBLE : GONE);
            View dot = indicator.getChildAt(i);
            ((GradientDrawable) dot.getBackground()).setColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
