/*
 * A white, clickable loading screen inflated from a layout, with a shimmer image swept
 * horizontally in an endless 980 ms loop. The animator drives the image's translationX; it starts
 * when the view is shown or is attached while visible, and it is ended when the view is hidden or
 * detached.
 */
package com.bralavan.chengxin.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bralavan.chengxin.widget.R

class CxHomeFullScreenLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var shimmerView: ImageView? = null
    /**
     * The end value of screen width plus 190dp carries the image past the right edge; it is fixed
     * at construction.
     */
    private val shimmerAnimator = ValueAnimator.ofFloat(
        0f,
        ScreenUtils.getScreenWidth().toFloat() + SizeUtils.dp2px(190f)
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.cx_home_full_screen_loading_view, this)
        // Default params only for views built without any: full width, wrapped height.
        layoutParams ?: let {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setBackgroundColor(resources.getColor(R.color.cx_widget_white))
        // Being clickable makes the screen consume touches so the content underneath is not
        // reached while loading.
        isClickable = true
        shimmerView = findViewById(R.id.cx_home_loading_shimmer)
        shimmerAnimator.addUpdateListener {
            shimmerView?.translationX = it.animatedValue as Float
        }
        shimmerAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                // Puts the image back at the left edge when a run starts.
                shimmerView?.translationX = 0f
            }
        })
        shimmerAnimator.repeatCount = ValueAnimator.INFINITE
        shimmerAnimator.duration = 980L
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            startShimmer()
        } else {
            stopShimmer()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (getVisibility() == View.VISIBLE) {
            startShimmer()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopShimmer()
    }

    private fun startShimmer() {
        // The isRunning check stops a repeated show from restarting the sweep from the left
        // mid-run.
        if (getVisibility() == View.VISIBLE && !shimmerAnimator.isRunning) {
            shimmerAnimator.start()
        }
    }

    private fun stopShimmer() {
        // Ending only a running animator avoids jumping an idle shimmer to its end position.
        if (!shimmerAnimator.isRunning) {
            return
        }
        shimmerAnimator.end()
    }
}
