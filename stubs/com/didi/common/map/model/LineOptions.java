// Stand-in for the map SDK's line settings (com.didi.common.map, not served).
package com.didi.common.map.model;

import java.util.ArrayList;
import java.util.List;

public class LineOptions {
    public static final int LINE_TYPE_MULTICOLOR = 0;
    public static final int LINE_TYPE_DOTTED = 2;
    private final List<LatLng> points = new ArrayList<>();
    private double width = 10;
    private int color = 0xFF3377FF;
    private int lineType;
    private int lineEndType;
    private boolean arrow;
    private int zIndex;

    public LineOptions add(LatLng point) { points.add(point); return this; }
    public LineOptions setPoints(List<LatLng> points) { this.points.clear(); if (points != null) this.points.addAll(points); return this; }
    public LineOptions setWidth(double width) { this.width = width; return this; }
    public LineOptions setColor(int color) { this.color = color; return this; }
    public LineOptions setLineType(int lineType) { this.lineType = lineType; return this; }
    public LineOptions setLineEndType(int lineEndType) { this.lineEndType = lineEndType; return this; }
    public LineOptions setArrow(boolean arrow) { this.arrow = arrow; return this; }
    public LineOptions setZIndex(int zIndex) { this.zIndex = zIndex; return this; }

    public List<LatLng> getPoints() { return points; }
    public double getWidth() { return width; }
    public int getColor() { return color; }
    public int getLineType() { return lineType; }
    public int getLineEndType() { return lineEndType; }
    public boolean isArrow() { return arrow; }
    public int getZIndex() { return zIndex; }
}
