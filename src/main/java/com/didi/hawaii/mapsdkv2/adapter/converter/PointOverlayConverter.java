/*
 * Builds a GLPointOverlay.Option that takes the caller's points as they are and boxes zIndex as an
 * Integer, with no density scaling or coordinate conversion.
 */
package com.didi.hawaii.mapsdkv2.adapter.converter;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.MapContext;
import com.didi.hawaii.mapsdkv2.core.overlay.GLPointOverlay;
import com.didi.map.outer.model.PointOverlayOptions;

public final class PointOverlayConverter {

    @NonNull
    public GLPointOverlay.Option convert(PointOverlayOptions options, MapContext mapContext) {
        GLPointOverlay.Option result = new GLPointOverlay.Option();
        result.points = options.points;
        result.setZIndex(Integer.valueOf(options.zIndex));
        return result;
    }
}
