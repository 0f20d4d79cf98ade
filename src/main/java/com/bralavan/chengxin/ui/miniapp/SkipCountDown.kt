/*
 * Drives the "N 跳过" skip countdown shown on the guide's text view. start installs the skip click
 * handler and posts the first one-second tick. Each tick reposts itself until the count reaches
 * zero, then hides the text and runs onCountDownComplete. Skipping or stop removes the pending
 * tick so the completion callback does not also fire.
 */
package com.bralavan.chengxin.ui.miniapp

import android.app.Activity
import android.view.View

class SkipCountDown(
    val activity: Activity,
    val holder: GuideViewHolder?,
    val onClick: () -> Unit,
    val onCountDownComplete: () -> Unit
) {
    /**
     * Set setCountDown before start, because start shows this value immediately.
     */
    var secondsLeft = 3

    /**
     * From 3: the text shows 3, then 2 after one second and 1 after two; the third tick reaches 0
     * and completes, so the whole countdown takes 3 seconds.
     */
    val tickRunnable = object : Runnable {
        override fun run() {
            secondsLeft--
            if (secondsLeft > 0) {
                showCountDown()
            } else {
                holder?.countDownText?.setVisibility(View.GONE)
                onCountDownComplete.invoke()
            }
        }
    }

    fun start() {
        holder?.countDownText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Acts only while time remains, so a click after completion does not also run
                // onClick.
                if (secondsLeft > 0) {
                    holder?.countDownText?.removeCallbacks(tickRunnable)
                    onClick.invoke()
                }
            }
        })
        showCountDown()
    }

    fun stop() {
        holder?.countDownText?.removeCallbacks(tickRunnable)
    }

    fun showCountDown() {
        // When the activity is finishing, nothing is reposted, so the chain stops without calling
        // onCountDownComplete.
        if (activity.isFinishing) return
        holder?.countDownText?.text = "$secondsLeft 跳过"
        holder?.countDownText?.postDelayed(tickRunnable, 1000)
    }

    fun setCountDown(seconds: Int?) {
        secondsLeft = seconds ?: 3
    }
}
