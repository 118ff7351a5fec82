/*
 * Same wrapper as the MapView helper, but for a TextureMapView: lifecycle calls are forwarded to
 * the view, and onCreate sets gestures, zoom limits 5..19 and a location source. That source runs
 * an AMap location client whose accepted fixes are saved as the street preference, recorded
 * through onLocationUpdated and passed on to the map. The camera follows only the first fix, at
 * zoom 16. Compared with its sibling, it turns the compass and sensor use off, sets a my-location
 * type instead of a custom style, and tolerates a missing position callback.
 */
package app.map;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;

import app.AppConfig;
import app.prefs.UserPrefs;

public class TextureMapHelper {
    private TextureMapView mapView;
    private AMap aMap;
    private Context context;

    private LocationSourceAdapter locationSource;
    /**
     * Cleared after the first recentering; this class has no setter for it, so only the first fix
     * moves the camera for the helper's lifetime.
     */
    private boolean followLocation = true;
    /**
     * Null until a fix with a nonzero latitude is accepted.
     */
    private LatLng currentLatLng;

    public interface PositionCallback {
        void onPositionChanged(LatLng latLng);
    }
    private PositionCallback callback;

    private Context getContext() {
        return this.context;
    }

    public TextureMapHelper(TextureMapView mapView) {
        this.mapView = mapView;
        this.context = mapView.getContext();
        initMap();
    }

    private void initMap() {
        aMap = mapView.getMap();
    }

    /**
     * The fix is stored here and in the shared AppConfig.defaultLocation; the callback is optional.
     */
    private void onLocationUpdated(LatLng latLng) {
        currentLatLng = latLng;
        AppConfig.defaultLocation = latLng;
        if (callback != null) {
            callback.onPositionChanged(latLng);
        }
    }

    public LatLng getCurrentLatLng() {
        return this.currentLatLng;
    }

    public AMap getMap() {
        return this.aMap;
    }
    /**
     * Uses zoom 16, the same as the first-fix follow; does nothing after onDestroy.
     */
    public void moveCameraTo(LatLng center) {
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
        }
    }


    /**
     * Restores the view state before touching the map; enabling my-location at the end of the
     * setup is what makes the map activate the location source.
     */
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        if (mapView == null) {
            return;
        }
        AMap aMap = mapView.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setAllGesturesEnabled(true);
        settings.setCompassEnabled(false);
        settings.setGestureScaleByMapCenter(true);
        settings.setMyLocationButtonEnabled(false);
        settings.setRotateGesturesEnabled(true);
        settings.setScaleControlsEnabled(false);
        settings.setScrollGesturesEnabled(true);
        settings.setTiltGesturesEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setZoomGesturesEnabled(true);
        aMap.setMinZoomLevel(5);
        aMap.setMaxZoomLevel(19);

        locationSource = new LocationSourceAdapter();
        // 设置定位监听
        aMap.setLocationSource(locationSource);
        aMap.setMyLocationType(1);
        // 设置为true表示启动显示定位蓝点
        aMap.setMyLocationEnabled(true);

        aMap.getUiSettings().setLogoPosition(2);
    }

    /**
     * Deactivates the location client before clearing and destroying the map so no fix lands on a
     * torn-down map; the helper must not be used afterwards.
     */
    public void onDestroy() {
        if (locationSource != null) {
            locationSource.deactivate();
        }
        aMap.clear();
        mapView.onDestroy();
        aMap = null;
        mapView = null;
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }


    public void onPause() {
        mapView.onPause();
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }


    /**
     * Inner class so it can reach followLocation, aMap and onLocationUpdated of the enclosing
     * helper.
     */
    private class LocationSourceAdapter implements LocationSource, AMapLocationListener {
        private OnLocationChangedListener changeListener;
        private AMapLocationClient locationClient;
        UserPrefs prefs = new UserPrefs();

        @Override
        public void activate(OnLocationChangedListener listener) {
            changeListener = listener;
            // A repeated activate only replaces the listener; the client is created and started
            // once.
            if (locationClient == null) {
                try {
                    locationClient = new AMapLocationClient(TextureMapHelper.this.getContext());
                } catch (Exception e) {
                    // On failure no client exists, and no fixes arrive until activate runs again.
                    e.printStackTrace();
                    return;
                }

                AMapLocationClientOption options = new AMapLocationClientOption();
                locationClient.setLocationListener(this);
                options.setGpsFirst(false);
                options.setHttpTimeOut(30000L);
                // Continuous updates every 2000 ms; address lookup is requested for the street
                // stored in onLocationChanged.
                options.setInterval(2000L);
                options.setLocationCacheEnable(true);
                options.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                options.setMockEnable(false);
                options.setNeedAddress(true);
                options.setOnceLocation(false);
                options.setSensorEnable(false);

                locationClient.setLocationOption(options);
                locationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            // Nulling the listener first makes onLocationChanged ignore any late fix.
            changeListener = null;
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = null;
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 is the only success; a null or failed fix changes nothing.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                if (changeListener != null) {
                    prefs.setString("userAddress", aMapLocation.getStreet());
                    // A latitude of exactly 0 is not recorded, yet the raw fix still reaches the
                    // map below.
                    if (aMapLocation.getLatitude() != 0L) {
                        TextureMapHelper.this.onLocationUpdated(
                                new LatLng(
                                        aMapLocation.getLatitude(),
                                        aMapLocation.getLongitude()));
                    }

                    changeListener.onLocationChanged(aMapLocation);
                    // Example: the first accepted fix moves the camera to it at zoom 16 and clears
                    // followLocation; every later fix only updates the dot and the stored point.
                    if (followLocation &&
                            TextureMapHelper.this.getCurrentLatLng() != null) {
                        followLocation = false;
                        aMap.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                        TextureMapHelper.this.getCurrentLatLng(), 16));
                    }
                }
            } else {
                StringBuilder builderLocation = new StringBuilder();
                builderLocation.append(" 定位失败 --- ");
                builderLocation.append(aMapLocation != null ? aMapLocation.getErrorCode() : " null");
            }
        }
    }
}
