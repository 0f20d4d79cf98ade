/*
 * Glide target that shows a load as a plain View's background rather than as ImageView content:
 * the placeholder is applied when loading starts, and the result is set once ready, with bitmaps
 * wrapped in a BitmapDrawable.
 */
package com.bralavan.chengxin.utils.glide

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.bralavan.chengxin.foundation.toolkit.CxLogger

// Shows the loaded image as the view's background.
internal class BackgroundViewTarget<T>(private val targetView: View) : ViewTarget<View, T>(targetView) {

    override fun onLoadStarted(drawable: Drawable?) {
        super.onLoadStarted(drawable)
        // A null placeholder leaves the current background as it is.
        if (drawable != null) {
            targetView.background = drawable
        }
    }

    override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
        if (resource is Bitmap) {
            targetView.background = BitmapDrawable(view?.resources, resource)
        } else if (resource is Drawable) {
            targetView.background = resource
        } else {
            // In debug builds reportError throws, so an unexpected resource type fails loudly.
            reportError(CxLogger.getLogger(), "can't deal resource $resource in IViewTarget")
        }
    }
}
