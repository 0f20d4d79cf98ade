/*
 * Mutable request for one load: any source, an optional target view and the Context to use, with
 * display options set after construction.
 */
package com.bralavan.chengxin.foundation.toolkit

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes

class CxConfig(
    src: Any,
    view: View?,
    val context: Context
) {

    var placeholder: Drawable? = null

    @DrawableRes
    var placeholderResId = 0

    @DrawableRes
    var errorResId = 0
    var targetWidth = 0
    var targetHeight = 0
    var scaleType = 1
    var circleCrop = false
    var asBitmap = false
    var animate = 1
    val source: Any = src
    val view: View? = view

    /**
     * Takes the Context from the view, so this form needs a non-null view.
     */
    constructor(src: Any, view: View) : this(
        src, view, view.context
    )
}
