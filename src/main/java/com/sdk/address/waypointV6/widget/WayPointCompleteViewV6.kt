/*
 * A centered text view that switches between two text colors, with the complete flag changing
 * alongside the color. Every constructor runs init, so each new instance starts in the normal
 * style with complete set to true.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.sdk.address.R

class WayPointCompleteViewV6 : AppCompatTextView {

    /**
     * setNormalStyle sets this to true and setEnabledStyle sets it to false, so it reflects which
     * color was applied last.
     */
    var complete: Boolean = true
    val isShowing: Boolean
        get() = visibility == View.VISIBLE

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        gravity = Gravity.CENTER
        setNormalStyle()
    }

    /**
     * The enable color pairs with complete being false; setNormalStyle reverses both.
     */
    fun setEnabledStyle() {
        complete = false;
        setTextColor(ContextCompat.getColor(context, R.color.way_point_complete_enable_color_v6))
    }

    fun setNormalStyle() {
        complete = true;
        setTextColor(ContextCompat.getColor(context, R.color.way_point_complete_normal_color_v6))
    }
}
