/*
 * Converts a non-road polyline's options into a GLPolyline.Option. Alpha, visibility, z-index,
 * width and colour are copied, and the point list is converted with ConvertUtils.
 */
package com.didi.hawaii.mapsdkv2.adapter.converter;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.common.ConvertUtils;
import com.didi.hawaii.mapsdkv2.core.MapContext;
import com.didi.hawaii.mapsdkv2.core.overlay.GLPolyline;
import com.didi.map.outer.model.PolylineOptions;

public final class PolylineConverter {
    @NonNull
    public GLPolyline.Option convert(PolylineOptions options, MapContext mapContext) {
        // Road polylines are handled by RoadPolylineConverter, which requires road to be true, so
        // this converter rejects them before building anything.
        if (options.road) {
            throw new IllegalArgumentException(
                    "PolylineOptions.isRoad() can't be true, use GLRouteOptionAdapter instead.");
        }
        GLPolyline.Option result = new GLPolyline.Option();
        result.alpha = options.alpha;
        result.visible = options.visible;
        result.setZIndex(Integer.valueOf((int) options.zIndex));
        result.points = ConvertUtils.convert(options.points);
        result.width = options.width;
        result.color = options.color;
        return result;
    }
}
