/*
 * Converts a public MarkerOption into the renderer's GLMarker.Option. Display flags, rotation,
 * tag, title and snippet are copied as they are. The icon is loaded as a bitmap through the host
 * context and wrapped as a texture in the host's texture cache. Info window settings, scale and
 * offset are applied only when present.
 */
package com.didi.hawaii.mapsdkv2.adapter.converter;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.MapContext;
import com.didi.hawaii.mapsdkv2.core.Texture;
import com.didi.hawaii.mapsdkv2.core.overlay.GLMarker;
import com.didi.map.outer.model.MarkerOption;

public final class MarkerConverter {

    @NonNull
    public GLMarker.Option convert(MarkerOption options, MapContext mapContext) {
        GLMarker.Option result = new GLMarker.Option();
        result.alpha = options.getAlpha();
        result.visible = options.isVisible();
        result.setZIndex(Integer.valueOf((int) options.getZIndex()));
        result.avoidAnnotation = options.isAvoidAnnocation();
        result.clockwise = options.isClockwise();
        result.clickable = options.isClickable();
        // A 3D marker is also treated as flat.
        result.flat = options.isFlat() || options.is3D();
        // The icon must be non-null because loadBitmap is called on it directly, and a null bitmap
        // leaves result.icon unset.
        Bitmap bitmap = options.getIcon().loadBitmap(mapContext.getHost().getContext());
        if (bitmap != null) {
            result.icon = Texture.ofBitmap(mapContext.getHost().getTextureCache(), bitmap);
        }
        // Best-view inclusion and info window z-index are copied only when info window options
        // exist.
        if (options.infoWindowOptions != null) {
            result.bestViewInclude = options.infoWindowOptions.bestViewInclude;
            result.infoWindowZIndex = options.infoWindowOptions.infoWindowZindex;
        }
        // Unlike the collision marker converter, this one requires a position; longitude is passed
        // first.
        result.setPosition(options.getPosition().longitude, options.getPosition().latitude);
        result.setAnchor(options.anchorU, options.anchorV);
        result.rotateAngle = options.getRotateAngle();
        PointF scale = options.getScaleXY();
        if (scale != null) {
            result.setScale(scale.x, scale.y);
        }
        PointF offset = options.getOffset();
        if (offset != null) {
            result.setOffset(offset.x, offset.y);
        }
        result.noDistanceScale = options.isNoDistanceScale();
        result.tag = options.tag;
        result.title = options.title;
        result.snippet = options.snippet;
        return result;
    }
}
