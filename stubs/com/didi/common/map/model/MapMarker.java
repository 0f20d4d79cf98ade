// Stand-in for the map SDK's marker (com.didi.common.map, not served): kept state; its screen
// bounds come from the map's projection, its icon size and anchor.
package com.didi.common.map.model;

import android.graphics.PointF;
import android.graphics.Rect;

import com.didi.common.map.Map;
import com.didi.common.map.delegate.OverlayHandle;

public class MapMarker implements OverlayHandle {
    private final Map map;
    private final String tag;
    private MarkerOptions options;
    private Map.OnMarkerClickListener clickListener;
    private Map.OnInfoWindowClickListener infoWindowClickListener;
    private Map.InfoWindowAdapter infoWindowAdapter;
    private boolean infoWindowShown;
    private boolean removed;

    public MapMarker(Map map, String tag, MarkerOptions options) {
        this.map = map;
        this.tag = tag;
        this.options = options;
    }

    @Override
    public Object getItem() {
        return this;
    }

    public String getId() {
        return tag != null ? tag : "marker" + System.identityHashCode(this);
    }

    public String getTag() {
        return tag;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setOptions(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    public void setIcon(android.content.Context context, BitmapDescriptor icon) {
        options.icon(icon);
    }

    public void setAnchor(float u, float v) {
        options.anchor(u, v);
    }

    public void setRotation(float rotation) {
        options.rotation(rotation);
    }

    public void setAlpha(float alpha) {
        options.alpha(alpha);
    }

    public void setFlat(boolean flat) {
        options.flat(flat);
    }

    public void setZIndex(int zIndex) {
        options.zIndex(zIndex);
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    public void show() {
        setVisible(true);
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void setOnClickListener(Map.OnMarkerClickListener listener) {
        clickListener = listener;
    }

    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The map is the one the marker is on; the adapter is kept as with the one-argument form. */
    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter, Map map) {
        setInfoWindowAdapter(adapter);
    }

    public void showInfoWindow(Map.InfoWindowAdapter.Position position) {
        showInfoWindow();
    }

    public void showInfoWindow() {
        infoWindowShown = options.isInfoWindowEnable();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** A tap on the marker, as the renderer reports it; true if the listener consumed it. */
    public boolean performClick() {
        return clickListener != null && clickListener.onMarkerClick(this);
    }

    /** Where the marker's icon stands on the screen now. */
    public Rect getBounds() {
        PointF p = map.getProjection().toScreenLocation(getPosition());
        int w = 0, h = 0;
        if (options.getIcon() != null && options.getIcon().getBitmap() != null) {
            w = options.getIcon().getBitmap().getWidth();
            h = options.getIcon().getBitmap().getHeight();
        }
        int left = Math.round(p.x - w * options.getAnchorU());
        int top = Math.round(p.y - h * options.getAnchorV());
        return new Rect(left, top, left + w, top + h);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
        map.removeMarker(this);
    }
}
