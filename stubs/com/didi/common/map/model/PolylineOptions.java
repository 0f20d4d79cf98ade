// Stand-in for the map SDK's polyline settings (com.didi.common.map, not served).
package com.didi.common.map.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private double width = 10;
    private int lineType;
    private int color = 0xFF3377FF;
    private int zIndex;
    private int lineEndType;
    private boolean arrow;
    private float spacing;

    public PolylineOptions add(LatLng point) { points.add(point); return this; }
    public PolylineOptions addAll(List<LatLng> points) { this.points.addAll(points); return this; }
    public PolylineOptions width(double width) { this.width = width; return this; }
    public PolylineOptions lineType(int lineType) { this.lineType = lineType; return this; }
    public PolylineOptions points(List<LatLng> points) { this.points.clear(); if (points != null) this.points.addAll(points); return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public PolylineOptions lineEndType(int lineEndType) { this.lineEndType = lineEndType; return this; }
    public PolylineOptions arrow(boolean arrow) { this.arrow = arrow; return this; }
    public PolylineOptions spacing(float spacing) { this.spacing = spacing; return this; }

    public List<LatLng> getPoints() { return points; }
    public double getWidth() { return width; }
    public int getLineType() { return lineType; }
    public int getColor() { return color; }
    public int getZIndex() { return zIndex; }
}
