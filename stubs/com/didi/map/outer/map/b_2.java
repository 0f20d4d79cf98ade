// Stand-in for the vendor map SDK's camera change factory (com.didi.map.outer, not served).
package com.didi.map.outer.map;

import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;

public class b_2 {
    public static a_2 a(LatLng latLng) {
        return new a_2(latLng, Float.NaN, null);
    }

    public static a_2 a(LatLng latLng, float zoom) {
        return new a_2(latLng, zoom, null);
    }

    public static a_2 a(CameraPosition position) {
        return new a_2(null, Float.NaN, position);
    }
}
