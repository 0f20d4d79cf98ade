/*
 * Copies the type, data, tag and zoom level range of marker overlay options into a new
 * GLMarkerOverlay.Option, changing none of them.
 */
package com.didi.hawaii.mapsdkv2.adapter.converter;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.MapContext;
import com.didi.hawaii.mapsdkv2.core.overlay.GLMarkerOverlay;
import com.didi.map.outer.model.MarkerOverlayOptions;

public final class MarkerOverlayConverter {

    @NonNull
    public GLMarkerOverlay.Option convert(MarkerOverlayOptions options, MapContext mapContext) {
        GLMarkerOverlay.Option result = new GLMarkerOverlay.Option();
        result.type = options.type;
        result.data = options.data;
        result.tag = options.tag;
        // minLevel and maxLevel are passed through unchecked, so they stay in whatever order the
        // caller set them.
        result.minLevel = options.minLevel;
        result.maxLevel = options.maxLevel;
        return result;
    }
}
