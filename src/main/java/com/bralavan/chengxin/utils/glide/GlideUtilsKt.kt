package com.bralavan.chengxin.utils.glide

import android.annotation.SuppressLint
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bralavan.chengxin.foundation.toolkit.CxConfig
import com.bralavan.chengxin.foundation.toolkit.CxLogPrinter
import com.bralavan.chengxin.foundation.toolkit.ContextHolder

@SuppressLint("CheckResult")
fun RequestBuilder<*>.applyOptions(config: CxConfig) {
    // Every request built here uses the same disk cache strategy.
    diskCacheStrategy(DiskCacheStrategy.a)
    // A resource id takes precedence over a placeholder drawable; zero means none.
    if (config.holderId != 0) {
        placeholder(config.holderId)
    } else if (config.placeholderDrawable != null) {
        a(config.placeholderDrawable)
    }
    if (config.errorId != 0) {
        b(config.errorId)
    }
    // Override is applied only when the stored width is positive.
    if (config.width > 0 && config.width > 0) {
        override(config.width, config.height)
    }
    // Zero turns animation off; any other value keeps Glide's default.
    if (config.animate == 0) {
        dontAnimate()
    }
}

/**
 * debug 输出异常
 */
fun reportError(logger: CxLogPrinter, description: String) {
    // In debug builds the error throws at once; in release it is only logged.
    if (ContextHolder.instance().isDebug()) {
        throw IllegalArgumentException(description)
    } else {
        logger.e("CxGlide4", description)
    }
}
