/*
 * Four tracking event kinds, each carrying a human-readable label in type.
 */
package com.bralavan.chengxin.mall.template.util

enum class DataTrackType(val type: String) {
    OMEGA_CLICK("Omega点击事件"),
    OMEGA_SHOW("Omega曝光"),
    SPM_CLICK("Spm点击事件"),
    SPM_SHOW("Spm曝光"),

}
