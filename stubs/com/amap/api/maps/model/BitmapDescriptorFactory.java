/*
 * Stand-in for AMap's BitmapDescriptorFactory (AMap 3D map SDK, not usable here).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    /** Null for a null bitmap, as the SDK does. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
