// Stand-in for the map SDK's polygon (com.didi.common.map, not served): kept state.
package com.didi.common.map.model;

import com.didi.common.map.Map;
import com.didi.common.map.delegate.OverlayHandle;

import java.util.List;

public class Polygon implements OverlayHandle {
    private final Map map;
    private final PolygonOptions options;

    public Polygon(Map map, PolygonOptions options) {
        this.map = map;
        this.options = options;
    }

    @Override
    public Object getItem() {
        return this;
    }

    public List<LatLng> getPoints() { return options.getPoints(); }
    public PolygonOptions getOptions() { return options; }

    public void remove() {
        map.removeOverlay(this);
    }
}
