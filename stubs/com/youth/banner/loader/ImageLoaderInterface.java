/*
 * Stand-in for youth banner 1.x's com.youth.banner.loader.ImageLoaderInterface (banner 1.x is not
 * served; the served 2.x has no image loader): makes a page's view and shows an item in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
