/*
 * Static math with no state. isInChina tests an inclusive longitude and latitude box and
 * isInServiceArea reuses it; getDistance applies the haversine formula on a sphere; wgs84ToGcj02
 * adds offsets from two polynomial-and-sine series, but only to points inside that box.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

/**
 * Coordinate helpers: the China bounding box and the WGS-84 to GCJ-02 shift used inside it.
 */
public final class GeoUtil {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private GeoUtil() {
    }

    /**
     * Takes longitude first, unlike wgs84ToGcj02, and all four bounds are inclusive.
     */
    public static boolean isInChina(double longitude, double latitude) {
        return longitude >= 72.004 && longitude <= 137.8347 && latitude >= 0.8293 && latitude <= 55.8271;
    }

    public static boolean isInChina(Location location) {
        return location != null && isInChina(location.getLongitude(), location.getLatitude());
    }

    /**
     * The service area is where the shifted coordinates are used.
     */
    public static boolean isInServiceArea(double longitude, double latitude) {
        return isInChina(longitude, latitude);
    }

    /**
     * Great-circle distance in metres.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = Math.sin((radLat2 - radLat1) / 2);
        double b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
        // The clamp keeps rounding from pushing asin's argument above 1. Two points one degree of
        // latitude apart give h = sin²(0.5°), so the distance is 2 × 6378137 × 0.0087266, about
        // 111,320 m.
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Returns {latitude, longitude}; points outside China come back unchanged.
     */
    public static double[] wgs84ToGcj02(double latitude, double longitude) {
        // The box is tested in longitude, latitude order, so swapping the arguments here would
        // test the wrong point; 0,0 lies outside and comes back as {0.0, 0.0}.
        if (!isInChina(longitude, latitude)) {
            return new double[]{latitude, longitude};
        }
        // Both series take offsets in degrees from 105 E, 35 N.
        double dLat = transformLat(longitude - 105.0, latitude - 35.0);
        double dLng = transformLng(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // The series values are turned into degrees by dividing by the curvature radii along the
        // meridian and along the parallel at this latitude, built from A and EE.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{latitude + dLat, longitude + dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
