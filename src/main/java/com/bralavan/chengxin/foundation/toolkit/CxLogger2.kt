/*
 * Base logger in which the four level methods all pass through log(). log() first calls the
 * subclass's formatMessage, then writes to logcat only if config.strict is off and either the log
 * property or includeLocation allows it. buildPrefix is a helper for subclasses that joins the
 * config tag and the call's tag. When the app is debuggable or includeLocation is set, it also
 * adds a file and line read from the stack.
 */
package com.bralavan.chengxin.foundation.toolkit

import android.util.Log
import androidx.annotation.IntRange

abstract class CxLogger2 : ConfigHolder<LogConfig>() {
	
    /**
     * Assigned here so config is set before any log call reads it; being a var, a caller may swap
     * it later.
     */
    init {
        config = LogConfig()
    }
    
    companion object {
        class LogPrefix {
            var prefix: String = ""
            var suffix: String = ""
        }
    }

    protected fun buildPrefix(tag: String?): LogPrefix {
        val builder = LogPrefix()
        if (!config.tag.isNullOrEmpty()) {
            builder.prefix = "${config.tag}:"
        }
        
        if (!tag.isNullOrEmpty()) {
            // With config.tag "App" and tag "Net" the prefix is "App:Net"; with only "Net" it has
            // no colon.
            builder.prefix = builder.prefix + tag
        }
        
        try {
            if (ContextHolder.getInstance().debuggable || config.includeLocation) {
                val e = Thread.currentThread().stackTrace
                if (e.size <= 8) {
                    return builder
                }
                
                val stacks = e[8]
                val className = stacks.className
                if (className.isNullOrEmpty()) {
                    return builder
                }
                
                var tagName = ""
                val fileName = stacks.fileName
                // a missing file name fails here and leaves the prefix without a location
                if (!fileName.isNullOrEmpty() and fileName.contains(".")) {
                    // Keeps the text before the first dot, so "Foo.kt" gives "Foo".
                    tagName = fileName.substring(0, fileName.indexOf("."))
                }
                
                if (tagName.isEmpty()) {
                    // lastIndexOf gives -1 for a dotless name, so +1 keeps it whole; "a.b.Bar"
                    // gives "Bar".
                    val index: Int = className.lastIndexOf(".") + 1
                    tagName = className.substring(index)
                }
                
                builder.prefix += ":$tagName"
                builder.suffix += "($fileName:${stacks.lineNumber}))"
            }
        } catch (ignore: Exception) {
        }
        
        return builder
    }

	
    /**
     * Checked once when the logger is built; later changes to the log property don't affect this
     * instance.
     */
    val loggable: Boolean = Log.isLoggable("Cx.ToolKit.Log", Log.DEBUG)
    abstract fun formatMessage(@IntRange(from = 3L, to = 6L) level: Int, tag: String?, msg: String, e: Throwable?): String
    
    
    /**
     * Debug级别的log打印
     */
    @JvmOverloads
    fun logDebug(tag: String? = null, msg: String, e: Throwable? = null) {
        log(Log.DEBUG, tag, msg, e)
    }
    
    /**
     * Info级别的log打印
     */
    @JvmOverloads
    fun logInfo(tag: String? = null, msg: String, e: Throwable? = null) {
        log(Log.INFO, tag, msg, e)
    }
    
    /**
     * Warn级别的log打印
     */
    @JvmOverloads
    fun logWarn(tag: String? = null, msg: String, e: Throwable? = null) {
        log(Log.WARN, tag, msg, e)
    }
    
    /**
     * Error级别的log打印
     */
    @JvmOverloads
    fun logError(tag: String? = null, msg: String, e: Throwable? = null) {
        log(Log.ERROR, tag, msg, e)
    }


    @Suppress("LogNotTimber")
    private fun log(@IntRange(from = 3L, to = 6L) level: Int, tag: String?, msg: String, e: Throwable?) {
        val message = formatMessage(level, tag, msg, e)

        // Nothing reaches logcat in strict mode, or unless the log property makes it loggable or
        // includeLocation (the force-debug toggle) is set.
        if (config.strict) {
            return
        }

        if (!loggable && !config.includeLocation) {
            return
        }
        
        // The per-call tag goes only to formatMessage; logcat always gets config.tag or "CxLog".
        var tag = config.tag
        if (tag.isNullOrEmpty()) {
            tag = "CxLog"
        }
        
        // Levels outside DEBUG to ERROR hit the empty branch and are silently dropped.
        when (level) {
            Log.DEBUG -> Log.d(tag, message, e)
            Log.INFO -> Log.i(tag, message, e)
            Log.WARN -> Log.w(tag, message, e)
            Log.ERROR -> Log.e(tag, message, e)
            else -> {}
        }
    }
}
