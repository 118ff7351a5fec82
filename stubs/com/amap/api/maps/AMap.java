/*
 * Stand-in for AMap's AMap, the map controller of the AMap 3D map SDK (which draws through native
 * libraries and AMap's servers). Nothing is drawn. It keeps the camera (zoom clamped to the set
 * range), the markers, the listeners and the location layer:
 * - moveCamera changes the camera at once and tells the OnCameraChangeListener on the main looper;
 * - addMarker keeps the marker; getMapScreenMarkers lists those inside the laid-out view;
 * - a tap on the map view over a marker's icon (icon size and anchor, top z-index first) calls the
 *   OnMarkerClickListener with that marker, a tap elsewhere the OnMapClickListener; a drag pans the
 *   camera (getProjection().toScreenLocation(marker.getPosition()) gives the pixel to tap);
 * - setMyLocationEnabled(true) activates the LocationSource; the fixes it reports are the map's
 *   location (getMyLocation), and the location type decides whether the camera follows them.
 */
package com.amap.api.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.Owner {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** Icon size assumed for a marker whose icon has no bitmap. */
    private static final int DEFAULT_ICON_PX = 40;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private float minZoom = 3f;
    private float maxZoom = 20f;

    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locatedOnce;
    private Location myLocation;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();

    private float downX;
    private float downY;
    private boolean dragging;
    private CameraPosition dragStart;

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.change.apply(camera), true);
    }

    private void setCamera(CameraPosition position, boolean finished) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        view.invalidate();
        final CameraPosition now = camera;
        handler.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(now);
                if (finished) {
                    cameraChangeListener.onCameraChangeFinish(now);
                }
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** The map is ready at once: the listener is told on the main looper. */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        if (listener != null) {
            handler.post(listener::onMapLoaded);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Draws each shown marker's icon where a tap hits it (nothing of the map itself is drawn). */
    void drawMarkers(Canvas canvas) {
        Projection projection = getProjection();
        for (Marker marker : markers) {
            BitmapDescriptor icon = marker.getIcon();
            if (marker.isVisible() && icon != null && icon.getWidth() > 0) {
                Point p = projection.toScreenLocation(marker.getPosition());
                canvas.drawBitmap(icon.getBitmap(), p.x - marker.getAnchorU() * icon.getWidth(),
                        p.y - marker.getAnchorV() * icon.getHeight(), null);
            }
        }
    }

    /** The markers whose position lies inside the laid-out map view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        Projection projection = getProjection();
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x < view.getWidth() && p.y < view.getHeight()) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    public void clear() {
        clear(false);
    }

    /** Removes every marker; the location layer stays (nothing of it is drawn here). */
    public void clear(boolean keepMyLocationOverlay) {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
        view.invalidate();
    }

    @Override
    public float onMarkerToTop(Marker marker) {
        float top = marker.getZIndex();
        for (Marker m : markers) {
            top = Math.max(top, m.getZIndex());
        }
        markers.remove(marker);
        markers.add(marker);
        return top;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (locationSource != null && myLocationEnabled) {
            locationSource.activate(this::onMyLocation);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(this::onMyLocation);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setMyLocationType(int type) {
        myLocationStyle.myLocationType(type);
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /** Types 1 to 4 centre the camera on the first fix; 2 to 4 keep following later ones. */
    private void onMyLocation(Location location) {
        if (!myLocationEnabled || location == null) {
            return;
        }
        myLocation = location;
        int type = myLocationStyle.getMyLocationType();
        boolean centre = type >= MyLocationStyle.LOCATION_TYPE_LOCATE
                && type <= MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE
                && (!locatedOnce || type != MyLocationStyle.LOCATION_TYPE_LOCATE);
        locatedOnce = true;
        if (centre) {
            LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
            setCamera(new CameraPosition(here, camera.zoom, camera.tilt, camera.bearing), true);
        }
    }

    /** Touches on the map view: a tap clicks a marker or the map, a drag pans the camera. */
    boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                dragStart = camera;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    dragging = uiSettings.scrollGestures;
                }
                if (dragging) {
                    pan(event, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    pan(event, true);
                } else {
                    tap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void pan(MotionEvent event, boolean finished) {
        Projection from = new Projection(dragStart, view.getWidth(), view.getHeight());
        Point centre = new Point(Math.round(view.getWidth() / 2f - (event.getX() - downX)),
                Math.round(view.getHeight() / 2f - (event.getY() - downY)));
        setCamera(new CameraPosition(from.fromScreenLocation(centre), dragStart.zoom, dragStart.tilt, dragStart.bearing), finished);
    }

    private void tap(float x, float y) {
        Marker hit = null;
        Projection projection = getProjection();
        for (Marker marker : markers) {
            if (!marker.isVisible() || !marker.isClickable()) {
                continue;
            }
            BitmapDescriptor icon = marker.getIcon();
            int w = icon != null && icon.getWidth() > 0 ? icon.getWidth() : DEFAULT_ICON_PX;
            int h = icon != null && icon.getHeight() > 0 ? icon.getHeight() : DEFAULT_ICON_PX;
            Point p = projection.toScreenLocation(marker.getPosition());
            float left = p.x - marker.getAnchorU() * w;
            float top = p.y - marker.getAnchorV() * h;
            if (x >= left && x < left + w && y >= top && y < top + h
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(hit);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }
}
