/*
 * Stand-in for AMap's CameraUpdateFactory (AMap 3D map SDK, not usable here).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

    /** Centres the camera on the point at the zoom level, keeping tilt and bearing. */
    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(from -> new CameraPosition(target, zoom, from.tilt, from.bearing));
    }
}
