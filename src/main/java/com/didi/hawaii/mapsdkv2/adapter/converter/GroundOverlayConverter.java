/*
 * Builds a GLGroundOverlay.Option from ground overlay options. It copies visibility, clickability,
 * image and level, fixes alpha at 1, scales the size by display density and substitutes a default
 * for a missing position.
 */
package com.didi.hawaii.mapsdkv2.adapter.converter;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.MapContext;
import com.didi.hawaii.mapsdkv2.core.overlay.GLGroundOverlay;
import com.didi.map.common.utils.DensityUtils;
import com.didi.map.outer.model.GroundOverlayOptions;
import com.didi.map.outer.model.LatLng;

public final class GroundOverlayConverter {

    @NonNull
    public GLGroundOverlay.Option convert(GroundOverlayOptions options, MapContext mapContext) {
        GLGroundOverlay.Option result = new GLGroundOverlay.Option();
        result.alpha = 1;
        result.visible = options.visible;
        result.setZIndex(Integer.valueOf((int) options.zIndex));
        result.clickable = options.clickable;
        result.image = options.image;
        result.level = options.level;
        float rasterScale = DensityUtils.getDensity(mapContext.getHost().getContext());
        // The size is divided by the display density, so 90 at density 3.0 gives 30.
        result.size = options.size / rasterScale;
        // A null position falls back to latitude 0, longitude 0 instead of failing.
        result.setPosition(options.position != null ? options.position : new LatLng(0, 0));
        // The rotation is narrowed to float.
        result.rotation = (float) options.rotation;
        return result;
    }
}
