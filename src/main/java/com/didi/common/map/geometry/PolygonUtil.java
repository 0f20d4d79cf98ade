/*
 * Decides whether a point lies inside a polygon using the even-odd crossing rule: each polygon
 * edge is tested against a horizontal ray from the point, and every crossing flips the answer. The
 * list and lat/lng entry points check their input and then pass into the array routine. The
 * lat/lng version first projects the vertices and the point to screen pixels through the map's
 * current projection.
 */
package com.didi.common.map.geometry;

import android.graphics.PointF;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 判断点是否在域内
 */
public class PolygonUtil {
    /**
     * 判断点是否在域内
     * @param polyPoint 域内点集合
     * @param pointF 点
     */
    public static boolean isPointInPolygon(List<PointF> polyPoint, PointF pointF) {
        if (CollectionUtil.isEmpty(polyPoint) || pointF == null) {
            return false;
        }

        return isPointInPolygonArray(polyPoint.toArray(new PointF[polyPoint.size()]), pointF);
    }

    /**
     * 判断点是否在域内
     * @param polyPoint 域内点
     * @param pointF 被判断点
     */
    public static boolean isPointInPolygonArray(PointF[] polyPoint, PointF pointF) {
        boolean isInside = false;

        // j trails i by one and starts at the last vertex, so the edge from the last vertex back
        // to the first closes the polygon. An empty array skips the loop and returns false.
        int i, j = polyPoint.length - 1 ;
        for (i = 0 ; i < polyPoint.length ; i++) {
            // Only edges whose endpoints lie on opposite sides of the point's y are counted.
            // Horizontal edges never pass this test, so the division on the next line never has a
            // zero denominator.
            if ((polyPoint[i].y > pointF.y ? true : false) != (polyPoint[j].y > pointF.y ? true : false)) {
                // Compares pointF.x with the x where the edge meets the ray. For the square
                // (0,0),(10,0),(10,10),(0,10) and the point (5,5), the left edge gives 0 and
                // causes no flip. The right edge gives 10, and since 5 < 10 the result flips to
                // true. The two horizontal edges are skipped, so the point is inside.
                if (pointF.x < (polyPoint[j].x - polyPoint[i].x) * (pointF.y - polyPoint[i].y) / (polyPoint[j].y - polyPoint[i].y) + polyPoint[i].x) {
                    isInside = !isInside;
                }
            }
            j = i ;
        }

        return isInside;
    }

    /**
     * 判断经纬度是否在域内
     * @param map 用于经纬度装换
     * @param polyPoint 域内经纬度
     * @param latLng 被判断点
     */
    public static boolean isLatLngInPolygon(Map map, List<LatLng> polyPoint, LatLng latLng) {
        if (CollectionUtil.isEmpty(polyPoint) || latLng == null || map == null || map.getProjection() == null) {
            return false;
        }

        List<PointF> polyPointF = new ArrayList<>();
        for (LatLng polyLatLng : polyPoint) {
            if (polyLatLng != null) {
                // Null vertices are dropped before projecting. The test runs in screen pixels, so
                // it follows the map's camera at the time of the call.
                polyPointF.add(map.getProjection().toScreenLocation(polyLatLng));
            }
        }
        return isPointInPolygon(polyPointF, map.getProjection().toScreenLocation(latLng));
    }
}
