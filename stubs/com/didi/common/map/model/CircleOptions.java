// Stand-in for the map SDK's circle settings (com.didi.common.map, not served).
package com.didi.common.map.model;

public class CircleOptions {
    public LatLng center;
    public double radius;
    public float strokeWidth = 2;
    public int strokeColor = 0xFF3377FF;
    public int fillColor = 0x333377FF;
    public int zIndex;

    public CircleOptions center(LatLng center) { this.center = center; return this; }
    public CircleOptions radius(double radius) { this.radius = radius; return this; }
    public CircleOptions strokeWidth(float width) { strokeWidth = width; return this; }
    public CircleOptions strokeColor(int color) { strokeColor = color; return this; }
    public CircleOptions fillColor(int color) { fillColor = color; return this; }
    public CircleOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }
    public float getStrokeWidth() { return strokeWidth; }
    public int getStrokeColor() { return strokeColor; }
    public int getFillColor() { return fillColor; }
    public int getZIndex() { return zIndex; }
}
