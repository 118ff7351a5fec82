/*
 * Stand-in for AMap's AMapLocationListener (AMap location SDK: a device and AMap's servers, not
 * usable here).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
