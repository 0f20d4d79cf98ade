/*
 * Optional load hooks for start, bitmap or drawable result, and failure; each defaults to doing
 * nothing.
 */
package com.bralavan.chengxin.foundation.toolkit

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

abstract class ConfigCallback {
    open fun onLoadStarted() {}
    open fun onBitmapLoaded(bitmap: Bitmap?) {}
    open fun onDrawableLoaded(drawable: Drawable?) {}
    open fun onFailure() {}
}
