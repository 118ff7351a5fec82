/*
 * Stand-in for AMap's BitmapDescriptorFactory (AMap 3D map SDK, not usable here).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    /**
     * Null for a null bitmap, as the SDK does. The descriptor keeps its own copy, so that its
     * recycle frees that copy alone, never the caller's (e.g. a resource drawable's shared) bitmap.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }
}
