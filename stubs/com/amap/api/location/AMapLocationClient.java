/*
 * Stand-in for AMap's AMapLocationClient (AMap location SDK: the device's position and AMap's
 * servers, not usable here). The position is a setting: the system property
 * amap.location=latitude,longitude, read at each fix; unset, it is 39.90923,116.397428 (central
 * Beijing). startLocation delivers a fix to the listener on the main looper, then one every
 * interval until stopLocation unless the option asks for one fix only. As on a device, a fix
 * without the location permission (fine or coarse) carries error 12, and a malformed setting
 * error 6. With need-address the fix carries the address of the nearest places in the stand-in's
 * place list (see com.amap.api.services.core.LocalPlaces).
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalPlaces;

import java.util.List;

public class AMapLocationClient {

    public static final String LOCATION_PROPERTY = "amap.location";
    public static final String DEFAULT_LOCATION = "39.90923,116.397428";

    /** Places this close to the fix give it their street. */
    private static final float STREET_RADIUS = 1000f;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(1000L, option.getInterval()));
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        started = true;
        handler.post(fix);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
            return location;
        }
        String setting = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
        double lat;
        double lng;
        try {
            String[] parts = setting.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            location.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位失败: " + LOCATION_PROPERTY + "=" + setting);
            return location;
        }
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        if (option.isNeedAddress()) {
            List<LocalPlaces.Place> region = LocalPlaces.near(lat, lng, LocalPlaces.REGION_RADIUS);
            if (!region.isEmpty()) {
                LocalPlaces.Place nearest = region.get(0);
                boolean close = nearest.distanceTo(lat, lng) <= STREET_RADIUS;
                String street = close ? nearest.street : "";
                location.setAddress(nearest.province, nearest.city, nearest.district, street,
                        nearest.region() + street + (close ? nearest.name : ""));
            }
        }
        return location;
    }
}
