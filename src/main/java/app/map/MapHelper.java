/*
 * Wraps a MapView whose owning page must forward its lifecycle calls, starting with onCreate,
 * which applies the UI settings and zoom limits. A pin image sits over the map center. reset()
 * shows the pin, locates the user once, stores the fix in AppConfig.defaultLocation and moves the
 * camera there at zoom 14. Camera and click listeners are handed straight to the map.
 */
package app.map;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.valridex.client.R;

import app.AppConfig;

/**
 * 找车场地图（MapView）：地图设置、生命周期、点击与镜头监听，以及屏幕中心的定位针。
 * reset() 显示中心针并把镜头移到用户当前位置。
 */
public class MapHelper {

    public interface MapClickListener {
        void onMapClick(LatLng latLng);
    }

    private MapView mapView;
    private AMap aMap;
    private final ImageView centerPin;

    public MapHelper(MapView mapView) {
        this.mapView = mapView;
        this.aMap = mapView.getMap();
        // 中心针叠在地图正中
        centerPin = new ImageView(mapView.getContext());
        centerPin.setImageResource(R.drawable.map_thecurrentposition);
        // The pin is added to the MapView's FrameLayout with CENTER gravity, so it stays at screen
        // center while the map pans under it.
        mapView.addView(centerPin, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public AMap getMap() {
        return aMap;
    }

    public void moveTo(LatLng latLng) {
        if (aMap != null) {
            // Zoom 14 lies inside the 5 to 19 range set in onCreate.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        // Pan and zoom gestures stay on, but rotation and tilt are off, so the map stays north-up
        // and flat. The built-in compass, location button and zoom controls are hidden.
        UiSettings settings = aMap.getUiSettings();
        settings.setAllGesturesEnabled(true);
        settings.setCompassEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);
        settings.setZoomControlsEnabled(false);
        aMap.setMinZoomLevel(5);
        aMap.setMaxZoomLevel(19);
    }

    public void onDestroy() {
        aMap.clear();
        mapView.onDestroy();
        // After this, moveTo does nothing, so a fix that reaches reset()'s callback later only
        // updates AppConfig.defaultLocation.
        aMap = null;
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

    public void setCameraListener(AMap.OnCameraChangeListener listener) {
        aMap.setOnCameraChangeListener(listener);
    }

    public void setClickListener(final MapClickListener listener) {
        // A null listener clears the map's click listener.
        aMap.setOnMapClickListener(listener == null ? null : listener::onMapClick);
    }

    public void setCenterVisible(boolean visible) {
        centerPin.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示中心针，定位后把镜头移到用户位置（记入 AppConfig.defaultLocation）。
     */
    public void reset() {
        setCenterVisible(true);
        new LocationHelper().locate(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(AMapLocation location) {
                LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
                AppConfig.defaultLocation = here;
                moveTo(here);
            }

            // A location failure is ignored, and the camera stays where it was.
            @Override
            public void onError(String msg) {
            }
        });
    }
}
