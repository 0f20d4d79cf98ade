/*
 * Inflates a clickable tips layout into itself and positions itself with fixed margins. Callers
 * get the layout's close icon through closeView.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout

import com.sdk.address.R
import com.sdk.address.util.AddressUtil

class WayPointAddTipsViewV6(context: Context) : RelativeLayout(context) {

    init {
        initView()
    }

    lateinit var closeView: ImageView

    private fun initView() {
        // A clickable view consumes the touches it receives, so taps on the tips do not reach
        // views beneath it.
        isClickable = true
        LayoutInflater.from(context).inflate(R.layout.way_point_tips_layout_view_v6,this)
        closeView = findViewById(R.id.way_point_address_click_tips_close)
        //对齐+
        val marginTopDp = AddressUtil.dp2px(context,14F)
        val marginRightDp = AddressUtil.dp2px(context,58F)
        val layoutParams = LayoutParams(-2, -2)
        layoutParams.addRule(11)
        // The negative top margin lifts the view 14 dp above where it would otherwise sit.
        layoutParams.topMargin = -marginTopDp
        layoutParams.rightMargin = marginRightDp
        setLayoutParams(layoutParams)
    }
}
