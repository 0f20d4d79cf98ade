// Stand-in for the map SDK's map helpers (com.didi.common.map, not served).
package com.didi.common.map;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;

public class MapUtil {

    /** The smallest bounds centred on center that hold the given bounds. */
    public static LatLngBounds getCenteredBounds(LatLngBounds bounds, LatLng center) {
        if (bounds == null || center == null) {
            return bounds;
        }
        double dLat = Math.max(Math.abs(bounds.northeast.latitude - center.latitude), Math.abs(center.latitude - bounds.southwest.latitude));
        double dLng = Math.max(Math.abs(bounds.northeast.longitude - center.longitude), Math.abs(center.longitude - bounds.southwest.longitude));
        return new LatLngBounds(new LatLng(center.latitude - dLat, center.longitude - dLng),
                new LatLng(center.latitude + dLat, center.longitude + dLng));
    }
}
