/*
 * Wraps a CollisionGroup passed to the constructor as a ModelHandle, holding it in a private
 * field; the class exposes no other members.
 */
package com.didi.common.map.adapter.didiadapter.collision;

import com.didi.common.map.model.holder.ModelHandle;
import com.didi.map.outer.model.CollisionGroup;

/**
 * CollisionGroup 只用于封装添加的接口，不做其余的响应回调操作
 */
public class CollisionGroupAdapter implements ModelHandle {

    private CollisionGroup collisionGroup;

    public CollisionGroupAdapter(CollisionGroup collisionGroup) {
        this.collisionGroup = collisionGroup;
    }
}
