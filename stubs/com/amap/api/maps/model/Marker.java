/*
 * Stand-in for AMap's Marker (AMap 3D map SDK, not usable here). The map keeps its markers
 * (AMap.getMapScreenMarkers); a tap on the map view over a marker's icon, or a test handing a kept
 * marker to the app's AMap.OnMarkerClickListener, is a click on it.
 */
package com.amap.api.maps.model;

public final class Marker {

    /** Told when a marker leaves the map or is raised above the others. */
    public interface Owner {
        void onMarkerRemoved(Marker marker);

        float onMarkerToTop(Marker marker);
    }

    private static int nextId;

    private final String id;
    private final Owner owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float zIndex;
    private boolean draggable;
    private boolean clickable = true;
    private boolean visible = true;
    private boolean removed;
    private String title;
    private Object object;

    public Marker(MarkerOptions options, Owner owner) {
        this.id = "Marker" + (++nextId);
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.zIndex = options.zIndex;
        this.draggable = options.draggable;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            owner.onMarkerRemoved(this);
        }
    }

    public void setToTop() {
        if (!removed) {
            zIndex = owner.onMarkerToTop(this);
        }
    }
}
