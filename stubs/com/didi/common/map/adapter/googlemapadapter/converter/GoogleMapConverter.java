// Stand-in for the map SDK's Google adapter converter (com.didi.common.map, not served): turns
// the map abstraction's types into Google Maps' own (play-services-maps).
package com.didi.common.map.adapter.googlemapadapter.converter;

import com.didi.common.map.model.LatLng;

public class GoogleMapConverter {

    public static com.google.android.gms.maps.model.LatLng toGoogleLatLng(LatLng latLng) {
        return latLng == null ? null : new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude);
    }
}
