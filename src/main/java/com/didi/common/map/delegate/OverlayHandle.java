/*
 * Exposes the wrapped map item only as Object, so callers cast it themselves.
 */
package com.didi.common.map.delegate;

public interface OverlayHandle {

    /**
     * 获取具体的 Item
     */
    Object getItem();
}
