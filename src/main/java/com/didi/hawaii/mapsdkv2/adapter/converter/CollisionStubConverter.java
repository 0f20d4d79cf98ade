/*
 * Copies the collision type, priority, type and screen bound of a CollisionStubOption into a new
 * GLCollisionStub.Option without transforming any of them.
 */
package com.didi.hawaii.mapsdkv2.adapter.converter;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.MapContext;
import com.didi.hawaii.mapsdkv2.core.overlay.GLCollisionStub;
import com.didi.map.outer.model.CollisionStubOption;

public class CollisionStubConverter {
    /**
     * The converter holds no state, so this single instance can be shared by all callers.
     */
    public static final CollisionStubConverter INSTANCE = new CollisionStubConverter();

    @NonNull
    public GLCollisionStub.Option convert(CollisionStubOption option, MapContext mapContext) {
        GLCollisionStub.Option result = new GLCollisionStub.Option();
        result.collisionType = option.getCollisionType();
        result.priority = option.getPriority();
        result.type = option.getType();
        result.screenBound = option.getScreenBound();
        return result;
    }
}
