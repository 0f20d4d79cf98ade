/*
 * Converts public circle options into a GLCircle.Option for the renderer. It copies most fields
 * directly, fixes alpha at 1 and divides the stroke width by the host's display density.
 */
package com.didi.hawaii.mapsdkv2.adapter.converter;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.common.ConvertUtils;
import com.didi.hawaii.mapsdkv2.core.MapContext;
import com.didi.hawaii.mapsdkv2.core.overlay.GLCircle;
import com.didi.map.common.utils.DensityUtils;
import com.didi.map.outer.model.CircleOverlayOptions;

public final class CircleOverlayConverter {

    @NonNull
    public GLCircle.Option convert(CircleOverlayOptions options, MapContext mapContext) {
        GLCircle.Option result = new GLCircle.Option();
        // Alpha is set to 1 whatever the input options hold.
        result.alpha = 1;
        result.clickable = options.clickable;
        result.visible = options.visible;
        result.setZIndex(Integer.valueOf((int) options.zIndex));
        result.center = ConvertUtils.convert(options.center);
        result.radius = options.radius;
        result.fillColor = options.fillColor;
        float rasterScale = DensityUtils.getDensity(mapContext.getHost().getContext());
        // The stroke width is divided by the display density, so 6 at density 3.0 becomes 2.0.
        result.strokeWidth = options.strokeWidth / rasterScale;
        result.strokeColor = options.strokeColor;
        return result;
    }
}
