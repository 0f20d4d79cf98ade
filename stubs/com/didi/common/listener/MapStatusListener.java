// Stand-in for the map SDK's map-status listener (com.didi.common, not served): told when a map's
// rotation, tilt or zoom changes.
package com.didi.common.listener;

public interface MapStatusListener {
    void onMapStatusChanged(float rotate, float overlook, float zoom);
}
