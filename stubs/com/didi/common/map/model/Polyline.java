// Stand-in for the map SDK's polyline (com.didi.common.map, not served): kept state.
package com.didi.common.map.model;

import com.didi.common.map.Map;
import com.didi.common.map.delegate.OverlayHandle;

import java.util.List;

public class Polyline implements OverlayHandle {
    private final Map map;
    private final PolylineOptions options;

    public Polyline(Map map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    @Override
    public Object getItem() {
        return this;
    }

    public List<LatLng> getPoints() { return options.getPoints(); }
    public void setPoints(List<LatLng> points) { options.getPoints().clear(); options.getPoints().addAll(points); }
    public void setWidth(double width) { options.width(width); }

    public void remove() {
        map.removeOverlay(this);
    }
}
