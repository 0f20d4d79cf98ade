package com.bralavan.chengxin.foundation.toolkit.initializer;

import androidx.annotation.Size;

/**
 * 延迟初始化项，默认都是无延迟的，只有在特殊情况下，不那么需要紧急处理的模块，
 * 可以选择声明延迟，但请不要一次性对很多组件延迟
 * <p>
 */
public interface DelayedInitializer extends Initializer {
    /**
     * 至少延后300MS启动
     *
     * @return 延后启动初始化的时长
     */
    @Size(min = 300L)
    long delayMillis();
}
