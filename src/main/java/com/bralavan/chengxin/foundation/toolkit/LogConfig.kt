/*
 * Extends ModuleConfig with the logcat tag and the location/force-log switch CxLogger2 reads.
 */
package com.bralavan.chengxin.foundation.toolkit

class LogConfig : ModuleConfig() {
    var tag: String? = null
    var includeLocation: Boolean = false
}
