/*
 * Holds one TagConfig per debug category. Each has a bracketed name that CallFrequencyLogger puts
 * in front of its messages, and an enabled flag that starts false.
 */
package com.didi.dimina.container.debug

/**
 * Debug标签配置类
 */
class DebugTags {
    @JvmField var jsCoreTag = TagConfig("[JsCore]",false)
    @JvmField var webViewTag = TagConfig("[WebView]",false)
    @JvmField var timerTag = TagConfig("[定时器]",false)
    @JvmField var handleMessageTag = TagConfig("[HandleMessage]",false)
    @JvmField var setStorageTag = TagConfig("[SetStorage]",false)
    @JvmField var getStorageTag = TagConfig("[GetStorage]",false)
    @JvmField var omegaTag = TagConfig("[OMEGA]",false)
    /**
     * This is a val, so the reference cannot be replaced, but its name and flag can still change.
     */
    @JvmField val locationTag = TagConfig("[定位]",false)
}
