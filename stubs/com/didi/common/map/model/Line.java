// Stand-in for the map SDK's line (com.didi.common.map, not served): kept state.
package com.didi.common.map.model;

import com.didi.common.map.Map;
import com.didi.common.map.delegate.OverlayHandle;

import java.util.List;

public class Line implements OverlayHandle {
    private final Map map;
    private final LineOptions options;

    public Line(Map map, LineOptions options) {
        this.map = map;
        this.options = options;
    }

    @Override
    public Object getItem() {
        return this;
    }

    public LineOptions getOptions() { return options; }
    public List<LatLng> getPoints() { return options.getPoints(); }
    public void setPoints(List<LatLng> points) { options.setPoints(points); }
    public void setWidth(double width) { options.setWidth(width); }
    public void setColor(int color) { options.setColor(color); }

    public void remove() {
        map.removeOverlay(this);
    }
}
