/*
 * Fills this layout with transit chips, each made of a name, a colored background box and an
 * underline, and stops once the next chip would overflow the layout's width. setTransits runs
 * inside post so that the width is measured, and every color is optional and parsed from a string.
 * clear removes every chip that was added.
 */
package com.sdk.address.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sdk.address.R
import com.sdk.address.util.AddressUtil
import com.sdk.poibase.model.ContentAndColor

/**
 * Desc: 换乘信息，超出宽度的不再显示
 *
 */
class TransitLinearLayout : LinearLayout {


    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setTransits(transitList: ArrayList<ContentAndColor>) {
        // Work is deferred with post so that width reflects layout; with a width of 0, the first
        // named entry would overflow and nothing would be added.
        post {
            var width = width
            // currentWidth counts only the chips from this call, and they are appended after any
            // children that already exist.
            var currentWidth = 0
            val size: Int = transitList.size

            for (i in 0 until size) {
                val inflate =
                    LayoutInflater.from(context).inflate(R.layout.poi_one_address_transit, null, false)
                val relativeLayout = inflate as RelativeLayout
                val textView = relativeLayout.findViewById<TextView>(R.id.transit_name)
                // The background shape lives on transit_layout rather than on the text view, while
                // the underline is a separate view with its own drawable.
                val busLayout = relativeLayout.findViewById<RelativeLayout>(R.id.transit_layout)
                val underLine = relativeLayout.findViewById<View>(R.id.under_line)
                textView.text = transitList[i].content

                // Invalid color strings make Color.parseColor throw, which is caught and logged,
                // so the default from the layout stays in place.
                try {
                    if (!TextUtils.isEmpty(transitList[i].contentColor)) {
                        textView.setTextColor(Color.parseColor(transitList.get(i).contentColor))
                    }
                } catch (e: Exception) {
                    AddressUtil.logMessage("TransitLinearLayout", "contentColor is unValid... ${transitList[i].contentColor}")
                }


                // mutate() keeps recoloring local to this chip; this cast sits outside any try, so
                // a background of another drawable type would throw here.
                val shape : GradientDrawable =
                    busLayout.background.mutate() as GradientDrawable

                try {
                    if (!TextUtils.isEmpty(transitList[i].backgroundColor)) {
                        shape.setColor(Color.parseColor(transitList[i].backgroundColor))
                    }
                } catch (e: Exception) {
                    AddressUtil.logMessage("TransitLinearLayout", "backgroundColor is unValid... ${transitList[i].backgroundColor}")
                }


                try {
                    if (!TextUtils.isEmpty(transitList[i].borderColor)) {
                        shape.setStroke(1, Color.parseColor(transitList[i].borderColor))
                    }
                } catch (e: Exception) {
                    AddressUtil.logMessage("TransitLinearLayout", "borderColor is unValid... ${transitList[i].borderColor}")
                }



                // The underline drawable is fetched and cast only when a color is given, and
                // because this happens inside the try, a wrong drawable type is logged instead of
                // thrown.
                try {
                    if (!TextUtils.isEmpty(transitList[i].underLineColor)) {
                        val shape1: GradientDrawable =
                            underLine.background.mutate() as GradientDrawable
                        shape1.setColor(Color.parseColor(transitList[i].underLineColor))
                    }
                } catch (e: Exception) {
                    AddressUtil.logMessage("TransitLinearLayout", "underLineColor is unValid... ${transitList[i].underLineColor}")
                }


                // Entries with empty content are styled but neither added nor counted.
                if (!TextUtils.isEmpty(transitList[i].content)) {

                    // Width per chip is text width plus left and right padding plus 4dp; for
                    // example, 50px of text, 6px of padding on each side and 4dp at 2x density
                    // (8px) add 70px.
                    currentWidth += (textView.paint.measureText(transitList[i].content) + textView.paddingLeft + textView.paddingRight + AddressUtil.dp2px(
                        context,
                        4f
                    )).toInt()
                    // Returning from post at the first overflow also drops every later entry, so
                    // the layout keeps only a leading run of the named entries.
                    if (currentWidth > width) {
                        return@post
                    } else {
                        addView(relativeLayout)
                    }

                }


            }
        }
    }

    fun clear() {
        removeAllViews()
    }

}
