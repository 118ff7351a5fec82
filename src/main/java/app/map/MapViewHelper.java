/*
 * Wraps an AMap MapView: it forwards the host's lifecycle calls to the view, and in onCreate it
 * sets gestures, zoom limits and the my-location style and plugs in an inner location source that
 * runs an AMap location client. Each successful fix goes from the client into
 * MapViewLocationSource.onLocationChanged. That method saves the street under "userAddress",
 * records the point through onLocationUpdated (field, AppConfig.defaultLocation and the position
 * callback) and hands the raw fix to the map's location dot. The camera jumps only to the first
 * fix, at zoom 14, unless setFollowLocation asks for another recentering.
 */
package app.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.valridex.client.R;

import app.AppConfig;
import app.prefs.UserPrefs;

public class MapViewHelper {
    private MapView mapView;
    /**
     * Fetched in the constructor; onCreate reads its own copy from the view, and onDestroy nulls
     * this field, after which moveCameraTo does nothing.
     */
    private AMap aMap;
    private Context context;

    private MapViewLocationSource locationSource;
    /**
     * While true, the next accepted fix recenters the camera and clears this flag, so by default
     * only the first fix moves the map; setFollowLocation(true) asks for one more recentering.
     */
    private boolean followLocation = true;
    /**
     * Last accepted fix, null until one arrives; fixes at a latitude of exactly 0 never reach it.
     */
    private LatLng currentLatLng;

    public interface PositionCallback {
        void onPositionChanged(LatLng latLng);
    }
    private MapViewHelper.PositionCallback callback;

    private Context getContext() {
        return this.context;
    }

    /**
     * The cast requires the resource to be a bitmap drawable; any other drawable type throws
     * ClassCastException.
     */
    private BitmapDescriptor loadBitmapDescriptor(int resourceId) {
        return BitmapDescriptorFactory.fromBitmap(
                ((BitmapDrawable) mapView.getResources().getDrawable(resourceId)).getBitmap());
    }

    public MapViewHelper(MapView mapView) {
        this.mapView = mapView;
        this.context = mapView.getContext();
        initMap();
    }

    private void initMap() {
        aMap = mapView.getMap();
    }

    /**
     * Single place a fix is recorded, in this helper and in the app-wide
     * AppConfig.defaultLocation; setCallback must have been called before the first fix arrives,
     * because the callback is invoked directly.
     */
    private void onLocationUpdated(LatLng latLng) {
        currentLatLng = latLng;
        AppConfig.defaultLocation = latLng;
        callback.onPositionChanged(latLng);
    }

    public LatLng getCurrentLatLng() {
        return this.currentLatLng;
    }

    public AMap getMap() {
        return this.aMap;
    }
    /**
     * Recenters at zoom 14, the same level used by moveToMyLocation and by the first-fix follow.
     */
    public void moveCameraTo(LatLng center) {
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 14));
        }
    }


    /**
     * Restores the view state first, then applies UI settings and installs the location source;
     * enabling my-location at the end is what makes the map call activate on that source.
     */
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        if (mapView == null) {
            return;
        }
        AMap aMap = mapView.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setAllGesturesEnabled(true);
        settings.setCompassEnabled(true);
        settings.setGestureScaleByMapCenter(true);
        settings.setMyLocationButtonEnabled(false);
        settings.setRotateGesturesEnabled(true);
        settings.setScaleControlsEnabled(false);
        settings.setScrollGesturesEnabled(true);
        settings.setTiltGesturesEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setZoomGesturesEnabled(true);
        // Zoom is limited to 5..19, so the level 14 used for recentering lies inside the allowed
        // range.
        aMap.setMinZoomLevel(5);
        aMap.setMaxZoomLevel(19);

        // Kept in a field so onDestroy can stop its location client.
        locationSource = new MapViewLocationSource();
        // 设置定位监听
        aMap.setLocationSource(locationSource);
        aMap.setMyLocationEnabled(true);

        aMap.getUiSettings().setLogoPosition(2);

        // The style is read from the map, edited and set back; the stroke and the radius fill
        // share one colour.
        MyLocationStyle myLocationStyle = aMap.getMyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.myLocationIcon(loadBitmapDescriptor(R.drawable.map_thecurrentposition));
        myLocationStyle.strokeColor(Color.parseColor("#1907c4dd"));
        myLocationStyle.radiusFillColor(Color.parseColor("#1907c4dd"));
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Stops the location client before clearing and destroying the map so no fix lands on a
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


    public void setFollowLocation(boolean followLocation) {
        this.followLocation = followLocation;
    }

    public void setCallback(MapViewHelper.PositionCallback callback) {
        this.callback = callback;
    }

    /**
     * Uses the aMap field, so it must be called before onDestroy.
     */
    public final void setCameraChangeListener(AMap.OnCameraChangeListener listener) {
        aMap.setOnCameraChangeListener(listener);
    }

    /**
     * Prefers the map's own my-location point and records it through onLocationUpdated, which also
     * fires the callback; if that point is missing or at latitude 0, it falls back to the last
     * stored fix, and it does nothing when neither exists.
     */
    public void moveToMyLocation() {
        AMap aMap = mapView.getMap();
        Location location = aMap.getMyLocation();
        if (location != null) {
            if (location.getLatitude() != 0L) {
                this.onLocationUpdated(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
        LatLng currentLatLng = this.getCurrentLatLng();
        if (currentLatLng != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14));
        }
    }


    /**
     * Bridges AMap's LocationSource contract to a location client: the map calls activate and
     * deactivate, and the client pushes fixes back through onLocationChanged, which this same
     * object implements.
     */
    private class MapViewLocationSource implements LocationSource, AMapLocationListener {
        private LocationSource.OnLocationChangedListener changeListener;
        private AMapLocationClient locationClient;
        /**
         * Receives the street of each accepted fix under "userAddress".
         */
        UserPrefs prefs = new UserPrefs();

        @Override
        public void activate(OnLocationChangedListener listener) {
            changeListener = listener;
            // The client is created and started only once; a repeated activate just swaps the
            // listener while the running client keeps delivering.
            if (locationClient == null) {
                try {
                    locationClient = new AMapLocationClient(MapViewHelper.this.getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    // If construction throws, no client exists and no fixes arrive until activate
                    // runs again.
                    return;
                }

                AMapLocationClientOption options = new AMapLocationClientOption();
                locationClient.setLocationListener(this);
                options.setGpsFirst(false);
                options.setHttpTimeOut(30000L);
                // Continuous updates every 2000 ms with a 30000 ms network timeout; address lookup
                // is requested for the street stored in onLocationChanged.
                options.setInterval(2000L);
                options.setLocationCacheEnable(true);
                options.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                options.setMockEnable(false);
                options.setNeedAddress(true);
                options.setOnceLocation(false);
                options.setSensorEnable(true);

                locationClient.setLocationOption(options);
                locationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            // Clearing the listener first makes any fix that still arrives skip all processing,
            // since onLocationChanged requires a listener.
            changeListener = null;
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = null;
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Only error code 0 counts as success; a null or failed fix goes to the else branch
            // and changes no state.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                if (changeListener != null) {
                    prefs.setString("userAddress", aMapLocation.getStreet());
                    // A latitude of exactly 0 is not recorded, but the raw fix is still passed to
                    // the map below.
                    if (aMapLocation.getLatitude() != 0L) {
                        MapViewHelper.this.onLocationUpdated(
                                new LatLng(
                                        aMapLocation.getLatitude(),
                                        aMapLocation.getLongitude()));
                    }

                    changeListener.onLocationChanged(aMapLocation);
                    // Example: the first fix at (31.2, 121.5), with followLocation true, moves the
                    // camera there at zoom 14 and clears the flag, so later fixes only move the
                    // dot.
                    if (followLocation &&
                            MapViewHelper.this.getCurrentLatLng() != null) {
                        followLocation = false;
                        aMap.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                        MapViewHelper.this.getCurrentLatLng(), 14));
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
