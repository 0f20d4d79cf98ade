/*
 * Parses strings into Int, Long and color values, returning the caller's default for null, empty
 * or unparsable input. On a parse failure it rethrows when config.strict is set. Otherwise it
 * reports the failure as an analytics event and as an error log, both carrying a few stack frames,
 * before returning the default.
 */
package com.bralavan.chengxin.foundation.toolkit

import android.graphics.Color
import androidx.annotation.ColorInt

class ValueParser private constructor() : ConfigHolder<ModuleConfig>() {
    val tag = "CxParser"
    
    init {
        config = ModuleConfig()
    }
    
    
    fun parseInt(targetStr: String?): Int {
        return parseInt(targetStr, 0)
    }

    fun parseInt(targetStr: String?, defaultVal: Int): Int {
        if (targetStr.isNullOrEmpty()) {
            return defaultVal
        }
        
        return try {
            // Input is trimmed first, so " 42 " gives 42, while "4.2" throws and falls back to the
            // default.
            targetStr.trim().toInt()
        } catch (e: Exception) {
            if (config.strict) {
                throw e
            }
            reportError("int", targetStr)
            defaultVal
        }
    }
    
    fun parseLong(targetStr: String?, defaultVal: Long): Long {
        return parseLong(targetStr, 10, defaultVal)
    }
    
    fun parseLong(targetStr: String?, radix: Int, defaultVal: Long): Long {
        if (targetStr.isNullOrEmpty()) {
            return defaultVal
        }
        
        return try {
            // With radix 16, "ff" gives 255; the overload without a radix always uses 10.
            targetStr.trim().toLong(radix)
        } catch (e: Exception) {
            if (config.strict) {
                throw e
            }
            reportError("long", targetStr)
            defaultVal
        }
    }
    
    fun parseColor(targetStr: String?): Int {
        // -1 is the color int for opaque white (0xFFFFFFFF).
        return parseColor(targetStr, -1)
    }

    fun parseColor(targetStr: String?, @ColorInt defaultVal: Int): Int {
        if (targetStr.isNullOrEmpty()) {
            return defaultVal
        }

        // Input without "#" gets one prefixed, so "ff0000" becomes "#ff0000"; color names such as
        // "red" turn into "#red" and fail to parse.
        var s0 = if (targetStr.contains("#")) {
                targetStr.trim()
            } else {
                "#${targetStr.trim()}"
            }

        return try {
            Color.parseColor(s0)
        } catch (e: Exception) {
            if (config.strict) {
                throw e
            }
            reportError("color", s0)
            defaultVal
        }
    }
    
    private fun reportError(type: String, originStr: String?, extMsg: String? = null) {
        if (config.strict) {
            return
        }

        val trace = buildTrace(Thread.currentThread().stackTrace)

        CxLogger.getOmegaTool()
            .event("tech_cxyx_toolkit_parse_err")
            .put("type", type)
            .put("origin_str", originStr)
            .put("extra_msg", extMsg)
            .put("trace", trace)
            .report()

        CxLogger.getLogger().logError(tag, "parse Exception! targetStr: $originStr, extErrMsg: $extMsg, codeLoc: $trace")
    }

    private fun buildTrace(stackTrace: Array<out StackTraceElement>?): String {
        // Keeps frames 5 through 9 when present: a 7-frame stack yields frames 5 and 6, a 12-frame
        // stack yields five lines, and under 7 frames gives an empty string.
        if (stackTrace == null || stackTrace.size < 7) {
            return ""
        }

        val sb = StringBuilder()
        sb.append(formatElement(stackTrace[5]))
        sb.append("\n")
        sb.append(formatElement(stackTrace[6]))

        var index = 7
        while (index < 10 && index < stackTrace.size) {
            sb.append("\n")
            sb.append(formatElement(stackTrace[index]))
            index++
        }

        return sb.toString()
    }

    private fun formatElement(element: StackTraceElement?): String {
        return (if (element == null) {
            ""
        } else {
            "${element.className}.${element.methodName} line: ${element.lineNumber}"
        })
    }
}
