/*
 * Shared Glide helpers: one applies a CxConfig's cache, placeholder, error, size and animation
 * settings to any request builder, and the other reports misuse.
 */
package com.bralavan.chengxin.utils.glide

import android.annotation.SuppressLint
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bralavan.chengxin.foundation.toolkit.CxConfig
import com.bralavan.chengxin.foundation.toolkit.CxLogger2
import com.bralavan.chengxin.foundation.toolkit.ContextHolder

@SuppressLint("CheckResult")
fun RequestBuilder<*>.applyOptions(config: CxConfig) {
    diskCacheStrategy(DiskCacheStrategy.ALL)
    // A placeholder resource id wins over a placeholder object, and 0 means no id was set.
    if (config.placeholderResId != 0) {
        placeholder(config.placeholderResId)
    } else if (config.placeholder != null) {
        placeholder(config.placeholder)
    }
    if (config.errorResId != 0) {
        error(config.errorResId)
    }
    if (config.targetWidth > 0 && config.targetWidth > 0) {
        override(config.targetWidth, config.targetHeight)
    }
    if (config.animate == 0) {
        dontAnimate()
    }
}

/**
 * debug 输出异常
 */
fun reportError(logger: CxLogger2, description: String) {
    // Debuggable apps fail fast with an exception, and release builds only log under the CxGlide4
    // tag.
    if (ContextHolder.getInstance().debuggable) {
        throw IllegalArgumentException(description)
    } else {
        logger.logError("CxGlide4", description)
    }
}
