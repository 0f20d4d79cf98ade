/*
 * Geometry helpers for map coordinates: reflecting a point, and taking the smallest or largest of
 * several doubles.
 */
package com.didi.dimina.container.util;

public class MapGeometryUtil {
    /**
     * 计算对称点
     */
    public static com.didi.common.map.model.LatLng mirrorPoint(com.didi.common.map.model.LatLng srcLatlng, com.didi.common.map.model.LatLng desLatlng) {
        // Reflects srcLatlng through desLatlng, which ends up as the midpoint; e.g. src (1,2) and
        // des (3,5) give (5,8).
        double srcLat = 2 * desLatlng.latitude - srcLatlng.latitude;
        double srcLng = 2 * desLatlng.longitude - srcLatlng.longitude;
        return new com.didi.common.map.model.LatLng(srcLat, srcLng);
    }

    public static double minOf(double... args) {
        // At least one argument is needed, because an empty call fails on args[0].
        double min = args[0];
        for (double n : args) {
            if (n < min) {
                min = n;
            }
        }
        return min;
    }

    public static double maxOf(double... args) {
        double max = args[0];
        for (double n : args) {
            if (n > max) {
                max = n;
            }
        }
        return max;
    }
}
