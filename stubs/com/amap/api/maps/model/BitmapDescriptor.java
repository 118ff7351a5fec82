/*
 * Stand-in for AMap's BitmapDescriptor (AMap 3D map SDK, not usable here): a marker icon. Its
 * size decides where a tap on the map view hits the marker.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getHeight();
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
