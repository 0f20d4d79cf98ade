/*
 * Converts a latitude/longitude pair by nudging its polar radius and angle and then adding fixed
 * offsets.
 */
package com.bralavan.chengxin.env;

public final class CoordinateConverter {

    public static double PI = 3.14159265358979324;
    public static double X_PI = 52.35987755982988;
    public static double EARTH_RADIUS = 6378245.0;
    public static double ECCENTRICITY_SQUARED = 0.006693421622965943;

    /**
     * Treats (lng, lat) as a plane point and returns {lat, lng}. Example: for (0, 0) the radius is
     * 0, so the result is {0.006, 0.0065}.
     */
    public static double[] gcj02ToBd09(double lat, double lng) {
        double d = Math.sqrt(lng * lng + lat * lat) + Math.sin(lat * X_PI) * 2.0E-5D;
        double d1 = Math.atan2(lat, lng) + Math.cos(lng * X_PI) * 3.0E-6D;
        double newlat = d * Math.sin(d1) + 0.006d;
        double newlon = d * Math.cos(d1) + 0.0065d;
        return new double[]{newlat, newlon};
    }
}
