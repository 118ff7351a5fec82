/*
 * Image loader for the order page's banner: each page item is turned into a URL, logged under the
 * given tag and loaded with Glide at the fixed size passed to the constructor, stretched to fill
 * its ImageView.
 */
package com.valridex.client.utlis;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valridex.client.model.AdvertsInfo;
import com.youth.banner.loader.ImageLoader;

import app.Logger;

/**
 * 订单页广告轮播的图片加载：每页显示广告（AdvertsInfo）的图片，按给定宽高加载。
 */
public class OrderImageLoader extends ImageLoader {

    private final int width;
    private final int height;
    private final String tag;

    public OrderImageLoader(int width, int height, String tag) {
        this.width = width;
        this.height = height;
        this.tag = tag;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // An AdvertsInfo supplies its image URL; any other object is turned into a string, so a
        // plain URL string passes through unchanged.
        String url = path instanceof AdvertsInfo ? ((AdvertsInfo) path).getAdvertImgUrl() : String.valueOf(path);
        Logger.logDebug(tag, url);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // override fixes the decoded size to the constructor's width and height, and FIT_XY
        // stretches it over the view.
        Glide.with(context).load(url).override(width, height).into(imageView);
    }
}
