package com.didi.common.map.model.holder;

/**
 * 所有模型句柄
 */
public interface ModelHandle {
}
