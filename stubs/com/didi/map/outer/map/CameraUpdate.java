// Stand-in for the vendor map SDK's camera change (com.didi.map.outer, not served): a target
// and zoom, or a whole camera; a NaN zoom keeps the current one.
package com.didi.map.outer.map;

import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;
    final CameraPosition position;

    CameraUpdate(LatLng target, float zoom, CameraPosition position) {
        this.target = target;
        this.zoom = zoom;
        this.position = position;
    }

    CameraPosition apply(CameraPosition now) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(target, Float.isNaN(zoom) ? now.zoom : zoom, now.tilt, now.bearing);
    }
}
