// Stand-in for the vendor map SDK's map-ready callback (com.didi.map.outer, not served).
package com.didi.map.outer.map;

public interface OnMapReadyCallback {
    void onMapReady(DidiMap map);
}
