// Stand-in for the vendor map SDK's camera value (com.didi.map.outer, not served; its members
// keep the short names the app calls): a target, b zoom, c tilt, d bearing.
package com.didi.map.outer.model;

public final class CameraPosition {
    public final LatLng a;
    public final float b;
    public final float c;
    public final float d;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.a = target;
        this.b = zoom;
        this.c = tilt;
        this.d = bearing;
    }
}
