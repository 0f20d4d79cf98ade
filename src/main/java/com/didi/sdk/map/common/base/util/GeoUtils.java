/*
 * Geographic helpers for latitude/longitude pairs: an equality test for LatLng points with a small
 * tolerance, and a great-circle distance in metres from the spherical law of cosines with a fixed
 * Earth radius.
 */
package com.didi.sdk.map.common.base.util;

import com.didi.common.map.model.LatLng;

public class GeoUtils {

    // 地球平均半径（单位：米）
    private static double earthRadius = 6370693.5;
    // 经纬度转成弧度的一个系数
    private static double degToRad = 0.017453292520000000000000;

    private static boolean isNearlyEqual(double first, double second) {
        // The tolerance is in degrees, so coordinates that differ by 0.000005 count as equal; the
        // float constant widens to double for the comparison.
        float epsilon = 0.00001f;
        return (Math.abs(first - second) <= epsilon);
    }

    /**
     * Null on either side gives false rather than an exception, and both latitude and longitude
     * must be within tolerance.
     */
    public static boolean isSameLatLng(LatLng latLng1, LatLng latLng2) {
        return latLng1 != null && latLng2 != null
                && isNearlyEqual(latLng1.latitude, latLng2.latitude)
                && isNearlyEqual(latLng1.longitude, latLng2.longitude);
    }

    // 计算大圆距离，最后的运算结果只是一个圆弧线的长度，不是精确的距离
    public static double getGreatCircleDistance(double lon1, double lat1,
                                                double lon2, double lat2) {
        double lat1Rad = lat1 * degToRad;
        double lat2Rad = lat2 * degToRad;
        // 计算纬度的三角函数值
        double sinLat1 = Math.sin(lat1Rad);
        double cosLat1 = Math.cos(lat1Rad);
        double sinLat2 = Math.sin(lat2Rad);
        double cosLat2 = Math.cos(lat2Rad);
        // 求出经度之差的弧度数，并计算三角函数值
        double radLon = lon1 * degToRad - lon2 * degToRad;
        double cosDetLon = Math.cos(radLon);
        // 计算AOB的余弦值
        double cosAOB = sinLat1 * sinLat2 + cosLat1 * cosLat2 * cosDetLon;
        // Rounding can push the cosine slightly past ±1, where Math.acos returns NaN; clamping
        // keeps identical points at 0.
        if (cosAOB > 1) {
            cosAOB = 1.0;
        } else if (cosAOB < -1) {
            cosAOB = -1.0;
        }
        // 计算AB的弧长，并返回
        double distance = earthRadius * Math.acos(cosAOB);
        return distance;
    }

}
