/*
 * Extension helpers that apply a hex color string to a drawable's stroke or fill, or to text, only
 * when the string is a well-formed #RRGGBB or #AARRGGBB value. Each helper parses through
 * parseColorSafely and then checks validity itself. It has to, because -1 is also the value of
 * valid opaque white and cannot signal failure.
 */
package com.sdk.address.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView

inline fun <T : GradientDrawable> T.applyStrokeColor(width: Int, color: String?) {
    val parsedColor = parseColorSafely(color)
    if (color.isValidHexColor()) {
        setStroke(width, parsedColor)
    }
}

inline fun <T : GradientDrawable> T.applyBackgroundColor(color: String?) {
    val parsedColor = parseColorSafely(color)
    if (color.isValidHexColor()) {
        setColor(parsedColor)
    }
}

inline fun <T : TextView> T.applyTextColor(color: String?) {
    val parsedColor = parseColorSafely(color)
    if (color.isValidHexColor()) {
        setTextColor(parsedColor)
    }
}

// Returns -1 when the color is missing or not a valid hex color
fun parseColorSafely(color: String?): Int {
    // Stays -1 if validation fails or Color.parseColor throws inside runSafely.
    var parsedColor = -1
    runSafely {
        if (color.isValidHexColor()) {
            parsedColor = Color.parseColor(color)
        }
    }
    return parsedColor
}

/**
 * Any Exception from block is caught and discarded, so the caller continues with whatever state
 * block left behind.
 */
fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
    }
}

/**
 * Null gives false; six digits parse as opaque RGB, and eight digits put alpha first, as
 * Color.parseColor reads them.
 */
fun String?.isValidHexColor(): Boolean {
    return this?.matches(Regex("^#([0-9a-fA-F]{6})$")) == true ||
            this?.matches(Regex("^#([0-9a-fA-F]{8})$")) == true
}
