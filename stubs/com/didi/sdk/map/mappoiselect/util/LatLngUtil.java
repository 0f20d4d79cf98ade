// Stand-in for the map SDK's coordinate helpers (com.didi.sdk.map.mappoiselect.util, not served).
package com.didi.sdk.map.mappoiselect.util;

public class LatLngUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    /** Great-circle distance in metres; each point is given longitude first. */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
