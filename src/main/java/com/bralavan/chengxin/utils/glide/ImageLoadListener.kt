/*
 * RequestListener that forwards Glide results to a ConfigCallback. A failure becomes onFailure. A
 * success is reported first as a drawable and then as a bitmap, with null for whichever form the
 * resource lacks. Both methods return false, so Glide still delivers the result or error to its
 * target.
 */
package com.bralavan.chengxin.utils.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bralavan.chengxin.foundation.toolkit.ConfigCallback
import com.bralavan.chengxin.foundation.toolkit.CxLogger
import java.io.File

class ImageLoadListener<T>(val context: Context, val callback: ConfigCallback) :
    RequestListener<T> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<T>,
        isFirstResource: Boolean
    ): Boolean {
        callback.onFailure()
        return false
    }

    override fun onResourceReady(
        resource: T & Any,
        model: Any,
        target: Target<T>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val isBitmap = resource is Bitmap
        when (resource) {
            is Bitmap -> {
                // Bitmaps are wrapped with the listener's context resources, so the callback gets
                // a Drawable for them.
                callback.onDrawableLoaded(BitmapDrawable(context.resources, resource))
            }
            is Drawable -> {
                callback.onDrawableLoaded(resource)
            }
            is File -> {
                // A File result has no drawable form, so null is passed.
                callback.onDrawableLoaded(null)
            }
            else -> {
                callback.onDrawableLoaded(null)
                // In debug builds this throws, so onBitmapLoaded below is not reached for
                // unsupported types.
                reportError(
                    CxLogger.getLogger(),
                    "This source type is not accepted. {resource = $resource}"
                )
            }
        }
        if (isBitmap) {
            callback.onBitmapLoaded(resource as Bitmap)
        } else {
            callback.onBitmapLoaded(null)
        }
        return false
    }
}
