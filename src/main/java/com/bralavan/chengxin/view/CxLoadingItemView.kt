/*
 * A placeholder block whose background is a rounded rectangle in a single colour. The corner
 * radius and colour come from the itemCornerRadius and itemColor XML attributes, defaulting to 10
 * dp and the loading-item colour.
 */
package com.bralavan.chengxin.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.bralavan.chengxin.base.util.DensityUtils
import com.bralavan.chengxin.widget.R

class CxLoadingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var cornerRadius = DensityUtils.dp2px(10f)
    private var itemColor: Int = resources.getColor(R.color.cx_widget_loading_item)

    init {
        // Attributes are read only when inflated from XML; views built in code keep the defaults.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.CxLoadingItemView,
                defStyle, 0
            )
            cornerRadius = typedArray.getDimensionPixelSize(
                R.styleable.CxLoadingItemView_itemCornerRadius,
                cornerRadius
            )
            itemColor = typedArray.getColor(
                R.styleable.CxLoadingItemView_itemColor,
                itemColor
            )
            typedArray.recycle()
        }
        // The background is built once here, so the radius and colour cannot change after
        // construction.
        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.setColor(itemColor)
        backgroundDrawable.cornerRadius = cornerRadius.toFloat()
        background = backgroundDrawable
    }
}
