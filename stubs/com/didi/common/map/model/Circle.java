// Stand-in for the map SDK's circle (com.didi.common.map, not served): kept state.
package com.didi.common.map.model;

import com.didi.common.map.Map;
import com.didi.common.map.delegate.OverlayHandle;

public class Circle implements OverlayHandle {
    private final Map map;
    private final CircleOptions options;

    public Circle(Map map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    @Override
    public Object getItem() {
        return this;
    }

    public LatLng getCenter() { return options.getCenter(); }
    public void setCenter(LatLng center) { options.center(center); }
    public double getRadius() { return options.getRadius(); }
    public void setRadius(double radius) { options.radius(radius); }
    public void setFillColor(int color) { options.fillColor(color); }
    public void setStrokeColor(int color) { options.strokeColor(color); }
    public void setStrokeWidth(float width) { options.strokeWidth(width); }

    public void remove() {
        map.removeOverlay(this);
    }
}
