/*
 * Stand-in for AMap's NaviPara (AMap 3D map SDK, not usable here): the destination handed to
 * AMapUtils.openAMapNavi.
 */
package com.amap.api.maps.model;

public class NaviPara {

    private LatLng targetPoint;

    public void setTargetPoint(LatLng targetPoint) {
        this.targetPoint = targetPoint;
    }

    public LatLng getTargetPoint() {
        return targetPoint;
    }
}
