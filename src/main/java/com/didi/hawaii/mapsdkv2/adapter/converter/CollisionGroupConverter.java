/*
 * Builds a GLCollisionGroup.Option by copying only the screen padding from the
 * CollisionGroupOption, and leaves every other field at its default.
 */
package com.didi.hawaii.mapsdkv2.adapter.converter;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.MapContext;
import com.didi.hawaii.mapsdkv2.core.overlay.GLCollisionGroup;
import com.didi.map.outer.model.CollisionGroupOption;

public class CollisionGroupConverter {

    @NonNull
    public GLCollisionGroup.Option convert(CollisionGroupOption option, MapContext mapContext) {
        GLCollisionGroup.Option result = new GLCollisionGroup.Option();
        result.screenPadding = option.getScreenPadding();
        return result;
    }
}
