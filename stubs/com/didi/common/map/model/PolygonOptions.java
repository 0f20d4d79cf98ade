// Stand-in for the map SDK's polygon settings (com.didi.common.map, not served).
package com.didi.common.map.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float strokeWidth = 2;
    private int strokeColor = 0xFF3377FF;
    private int fillColor = 0x333377FF;
    private int zIndex;
    private boolean clickable;

    public PolygonOptions add(LatLng point) { points.add(point); return this; }
    public PolygonOptions addAll(List<LatLng> points) { this.points.addAll(points); return this; }
    public PolygonOptions setStrokeWidth(float width) { strokeWidth = width; return this; }
    public PolygonOptions strokeWidth(float width) { strokeWidth = width; return this; }
    public PolygonOptions setStrokeColor(int color) { strokeColor = color; return this; }
    public PolygonOptions strokeColor(int color) { strokeColor = color; return this; }
    public PolygonOptions addPoint(LatLng point) { points.add(point); return this; }
    public PolygonOptions setFillColor(int color) { fillColor = color; return this; }
    public PolygonOptions fillColor(int color) { fillColor = color; return this; }
    public PolygonOptions setZIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public PolygonOptions setClickable(boolean clickable) { this.clickable = clickable; return this; }

    public List<LatLng> getPoints() { return points; }
    public float getStrokeWidth() { return strokeWidth; }
    public int getStrokeColor() { return strokeColor; }
    public int getFillColor() { return fillColor; }
    public int getZIndex() { return zIndex; }
    public boolean isClickable() { return clickable; }
}
