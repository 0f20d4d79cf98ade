/*
 * Holds the event key for app init tracking, as a mutable JvmField.
 */
package com.bralavan.chengxin.framework.init

class InitConstants {
    companion object {
        // 初始化事件埋点Key
        @JvmField
        var initEventName = "cx_app_init"
    }
}
