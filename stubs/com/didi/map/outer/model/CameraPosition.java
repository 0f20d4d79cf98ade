// Stand-in for the vendor map SDK's camera value (com.didi.map.outer, not served; its members
// are the target, zoom, tilt and bearing).
package com.didi.map.outer.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
