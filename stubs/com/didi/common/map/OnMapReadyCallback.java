// Stand-in for the map SDK's map-ready callback (com.didi.common.map, not served).
package com.didi.common.map;

public interface OnMapReadyCallback {
    void onMapReady(Map map);
}
