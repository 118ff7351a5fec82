/*
 * Stand-in for AMap's LatLng (the AMap 3D map SDK draws through native libraries and AMap's
 * servers): a latitude/longitude pair.
 */
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
