/*
 * Launch mask layout that intercepts every touch event, so its child views never receive touches
 * while it is shown.
 */
package com.bralavan.chengxin.ui.miniapp

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 小程序启动遮罩
 */
class MiniLaunchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
