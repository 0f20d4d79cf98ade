package com.didi.dimina.container.debug

/**
 * 标签配置类
 */
class TagConfig(
    @JvmField var tagName: String,
    @JvmField var enabled: Boolean
)
