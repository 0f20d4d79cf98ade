package com.didi.sdk.push;

import java.util.List;

/**
 * 从可用列表中选择一项
 */
public interface ItemSelector {
    /**
     * @param availableAreas 有效列表
     * @return 最终选中的区域
     */
    String select(List<String> availableAreas);
}
