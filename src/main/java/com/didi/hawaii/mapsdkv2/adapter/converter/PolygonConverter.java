/*
 * Converts polygon options into a GLPolygon.Option. Fill colour, stroke colour and stroke width
 * are copied unchanged, and the point list is rebuilt as GLPolygon.Point objects.
 */
package com.didi.hawaii.mapsdkv2.adapter.converter;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.MapContext;
import com.didi.hawaii.mapsdkv2.core.overlay.GLPolygon;
import com.didi.map.outer.model.PolygonOverlayOptions;
import com.didi.map.outer.model.PolygonPoint;

import java.util.ArrayList;
import java.util.List;

public class PolygonConverter {

    @NonNull
    public GLPolygon.Option convert(PolygonOverlayOptions options, MapContext mapContext) {
        GLPolygon.Option result = new GLPolygon.Option();
        result.fillColor = options.fillColor;
        result.points = convertPoints(options.points);
        result.strokeColor = options.strokeColor;
        result.strokeWidth = options.strokeWidth;
        return result;
    }

    /**
     * Returns a new list in input order, with one point per input point taken from its x and y; an
     * empty input gives an empty list.
     */
    public List<GLPolygon.Point> convertPoints(List<PolygonPoint> points) {
        List<GLPolygon.Point> newPoints = new ArrayList<>();
        for (PolygonPoint point : points) {
            newPoints.add(new GLPolygon.Point(point.x, point.y));
        }
        return newPoints;
    }
}
