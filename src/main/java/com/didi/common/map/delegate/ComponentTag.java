package com.didi.common.map.delegate;

/**
 * 标识接口
 */
public interface ComponentTag {
}
