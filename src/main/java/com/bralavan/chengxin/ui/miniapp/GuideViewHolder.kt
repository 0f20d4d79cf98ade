/*
 * Inflates cx_layout_guide, the splash guide overlay, and adds it to the given parent at full
 * size. It looks up the countdown text, default, half and full views that the advert and countdown
 * code write to. removeGuide detaches the overlay and nulls every reference, so later safe calls
 * through the holder become no-ops.
 */
package com.bralavan.chengxin.ui.miniapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralavan.chengxin.R

class GuideViewHolder(
    private val parent: ViewGroup
) {
    var rootView: View? =
        LayoutInflater.from(parent.context).inflate(R.layout.cx_layout_guide, parent, false)
    var countDownText: TextView? = null
    var defView: View? = null
    var halfView: View? = null
    var allView: View? = null

    init {
        // Inflation above uses attachToRoot false, so this addView is what attaches the overlay;
        // -1 is MATCH_PARENT for both sides.
        parent.addView(rootView, ViewGroup.LayoutParams(-1, -1))
        countDownText = rootView?.findViewById(R.id.count_down_tv)
        defView = rootView?.findViewById(R.id.rl_def_view)
        halfView = rootView?.findViewById(R.id.rl_half_view)
        allView = rootView?.findViewById(R.id.iv_all_view)
    }

    fun removeGuide() {
        rootView?.setVisibility(View.GONE)
        parent.removeView(rootView)
        rootView = null
        countDownText = null
        defView = null
        halfView = null
        allView = null
    }
}
