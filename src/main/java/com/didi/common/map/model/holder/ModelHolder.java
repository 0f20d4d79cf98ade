/*
 * Holds one ModelHandle, given at construction, in a private field.
 */
package com.didi.common.map.model.holder;

/**
 * 模型管理信息
 */
public class ModelHolder {

    private ModelHandle target;

    public ModelHolder(ModelHandle target) {
        super();
        this.target = target;
    }
}
