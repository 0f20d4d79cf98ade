package com.didi.common.map.delegate;

import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * 所有地图元素都可以有的能力如下：
 * <p>
 * <ul>
 * <li>标识能力，用于业务层识别各个不同的地图元素，由 tag 和 index 组成</li>
 * <li>公共修改属性能力，例如对图层排序的 setIndex</li>
 * <li>公共修改状态能力，例如显示和关闭，remove 能力等</li>
 * </ul>
 */
public interface BaseDelegate {

    /**
     * Returns the implementation-specific object behind this delegate.
     */
    Object getObject();

    /**
     * The tag is part of how the business layer identifies each element.
     */
    String getTag() throws MapNotExistApiException;

    /**
     * The index orders layers relative to each other.
     */
    void setIndex(int index) throws MapNotExistApiException;
    
    void setEnabled(boolean enabled) throws MapNotExistApiException;

    /**
     * 删除
     */
    void remove() throws MapNotExistApiException;
}
