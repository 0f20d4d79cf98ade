/*
 * Draws a thin bottom divider under its children, inset 12 dp on each side, unless drawing is
 * turned off or the address type is 2. WayPointCityAndAddressContainerV6 sets both values right
 * after inflation. The setters do not invalidate, so a change appears only on the next redraw.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout

import com.sdk.address.R
import com.sdk.address.util.AddressUtil

/**
 * 控制line
 */
class WayPointCityAndAddressLinerLayoutV6 : LinearLayout {
    private lateinit var paint: Paint
    private var drawLine: Boolean = true
    private var addressType = 0
    /**
     * 根据密度计算距离左右距离
     */
    private val dividerMargin: Int

    constructor(context: Context?) : super(context) {
        dividerMargin = AddressUtil.dp2px(getContext(), 12F)
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        dividerMargin = AddressUtil.dp2px(getContext(), 12F)
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        dividerMargin = AddressUtil.dp2px(getContext(), 12F)
        initPaint()
    }

    fun setDrawLine(drawLine: Boolean) {
        this.drawLine = drawLine
    }

    fun setAddressType(addressType: Int) {
        this.addressType = addressType
    }

    private fun initPaint() {
        paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 1f
        paint.color = resources.getColor(R.color.way_point_address_item_divide_color)
        // A ViewGroup skips onDraw by default, so without this the divider would never appear.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 终点项不画底部分割线
        if (drawLine && addressType != 2) {
            // y = height - 1 puts the line on the last pixel row. At a density of 3, the 12 dp
            // margin is 36 px, so a 300 px wide row draws from 36 to 264.
            canvas.drawLine(dividerMargin.toFloat(), height - 1f, width - dividerMargin.toFloat(), height - 1f, paint)
        }
    }
}
