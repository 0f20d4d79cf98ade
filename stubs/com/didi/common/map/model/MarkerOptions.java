// Stand-in for the map SDK's marker settings (com.didi.common.map, not served).
package com.didi.common.map.model;

public class MarkerOptions {
    /** How the marker lies on the map. */
    public static class Style {
        public boolean flat;
    }

    public LatLng position;
    public BitmapDescriptor icon;
    public float anchorU = 0.5f, anchorV = 1f;
    public int zIndex;
    public float rotation;
    public float alpha = 1f;
    public boolean visible = true;
    public final Style style = new Style();
    public boolean draggable;
    public boolean clickable = true;
    public boolean infoWindowEnable = true;
    public String title;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public MarkerOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptions rotation(float rotation) { this.rotation = rotation; return this; }
    public MarkerOptions alpha(float alpha) { this.alpha = alpha; return this; }
    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }
    public MarkerOptions flat(boolean flat) { style.flat = flat; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
    public MarkerOptions clickable(boolean clickable) { this.clickable = clickable; return this; }
    public MarkerOptions infoWindowEnable(boolean enable) { infoWindowEnable = enable; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public int getZIndex() { return zIndex; }
    public float getRotation() { return rotation; }
    public float getAlpha() { return alpha; }
    public boolean isVisible() { return visible; }
    public boolean isFlat() { return style.flat; }
    public boolean isDraggable() { return draggable; }
    public boolean isClickable() { return clickable; }
    public boolean isInfoWindowEnable() { return infoWindowEnable; }
    public String getTitle() { return title; }
}
