/*
 * Stand-in for AMap's map-SDK AMapException (AMap 3D map SDK, not usable here).
 */
package com.amap.api.maps;

public class AMapException extends Exception {

    public static final String AMAP_NOT_SUPPORT = "移动设备上未安装高德地图或高德地图版本较旧";

    private final String errorMessage;

    public AMapException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
