/*
 * Stand-in for AMap's UiSettings (AMap 3D map SDK, not usable here). The scroll-gesture flag
 * decides whether a drag on the map view pans the camera; the controls themselves are not drawn.
 */
package com.amap.api.maps;

/**
 * In this stub the setters only store flags, and only the scroll flag is read, by AMap's drag
 * handling; AMap's SDK applies each setting to the map's drawn controls and gestures.
 */
public final class UiSettings {

    boolean scrollGestures = true;
    boolean zoomGestures = true;
    boolean rotateGestures = true;
    boolean tiltGestures = true;
    boolean compass;
    boolean myLocationButton;
    boolean scaleControls;
    boolean zoomControls = true;
    boolean gestureScaleByMapCenter;
    int logoPosition;

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
        zoomGestures = enabled;
        rotateGestures = enabled;
        tiltGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        gestureScaleByMapCenter = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
