// Stand-in for the vendor map SDK's marker (com.didi.map.outer, not served): kept position.
package com.didi.map.outer.model;

import com.didi.map.outer.map.DidiMap;

public class Marker {
    private final DidiMap map;
    private LatLng position;

    public Marker(DidiMap map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        map.removeMarker(this);
    }
}
