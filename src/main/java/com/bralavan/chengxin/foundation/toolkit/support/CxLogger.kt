/*
 * Writes log lines through one lazily built Logger, picking the Logger method from the Android log
 * level and returning the text it wrote. The Logger is created once by double-checked locking,
 * using the tag from the config, which must be a LogConfig.
 */
package com.bralavan.chengxin.foundation.toolkit.support

import android.text.TextUtils
import android.util.Log
import com.didi.sdk.logging.Logger
import com.bralavan.chengxin.foundation.toolkit.CxLogger2
import com.bralavan.chengxin.foundation.toolkit.LogConfig
import com.bralavan.chengxin.optimize.CxLogOptimize

/**
 * @description Log 支持实现
 */
class CxLogger : CxLogger2() {

    /**
     * Volatile so that a thread passing the outer null check sees a fully built Logger set by
     * another thread.
     */
    @Volatile
    private var logger: Logger? = null

    private fun getLogger(): Logger {
        if (logger == null) {
            synchronized(CxLogger::class.java) {
                if (logger == null) {
                    // The tag is read only on first use, so a later change to the tag has no
                    // effect; a null or empty tag falls back to "CxLog".
                    val tag = (config as LogConfig).tag
                    logger = if (TextUtils.isEmpty(tag)) {
                        CxLogOptimize.getLogger("CxLog")
                    } else CxLogOptimize.getLogger(tag!!)
                }
            }
        }
        return logger!!
    }

    override fun formatMessage(level: Int, tag: String?, msg: String, e: Throwable?): String {
        val position = buildPrefix(tag)
        val log = getLogger()
        var message = "${position.prefix} $msg ${position.suffix}"
        // Levels other than these four, such as VERBOSE, write nothing but still return the
        // message.
        when (level) {
            Log.INFO -> {
                if (e == null) {
                    log.info(message)
                } else {
                    log.info(message, e)
                }
            }
            Log.DEBUG -> {
                // Debug level is used only when loggable and includeLocation are both false.
                // Otherwise the line gets a "DEBUG " prefix and goes out at info level, and the
                // returned message carries that prefix too.
                if (!loggable && !(config as LogConfig).includeLocation) {
                    if (e == null) {
                        log.debug(message)
                    } else {
                        log.debug(message, e)
                    }
                } else {
                    message = "DEBUG $message"
                    if (e == null) {
                        log.info(message)
                    } else {
                        log.info(message, e)
                    }
                }
            }
            Log.WARN -> {
                if (e == null) {
                    log.warn(message)
                } else {
                    log.warnWithThrowable(message, e)
                }
            }
            Log.ERROR -> {
                if (e == null) {
                    log.error(message)
                } else {
                    log.errorWithThrowable(message, e)
                }
            }
        }
        return message
    }
}
