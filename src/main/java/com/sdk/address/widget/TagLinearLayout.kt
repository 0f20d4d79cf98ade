/*
 * Fills this layout with tag chips built from tag data, coloring each chip from its optional color
 * strings and stopping once the next chip would overflow the layout's width. setTags does its work
 * inside post so that a measured width is available, and clear removes every chip that was added.
 */
package com.sdk.address.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.sdk.address.R
import com.sdk.address.util.AddressUtil
import com.sdk.poibase.model.RpcPoiBaseInfoTag

/**
 * Desc: 标签信息，超出宽度的标签不再显示
 *
 */
class TagLinearLayout : LinearLayout {


    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setTags(tagList: ArrayList<RpcPoiBaseInfoTag>) {
        // Deferring with post lets the width read below come from a laid-out view; if width were
        // 0, the first named tag would already overflow and nothing would be added.
        post {
            var width = width
            // Chips are appended after any existing children, and currentWidth counts only the
            // chips from this call.
            var currentWidth = 0
            val size: Int = tagList.size
            for (i in 0 until size) {
                val inflate =
                    LayoutInflater.from(context).inflate(R.layout.poi_one_address_tag, null, false)
                val linearLayout = inflate as LinearLayout
                val textView = linearLayout.findViewById<TextView>(R.id.tag_text)
                textView.text = tagList[i].name
                // A color string that Color.parseColor rejects is only logged, and the text keeps
                // the layout's default color.
                try {
                    if (!TextUtils.isEmpty(tagList[i].contentColor)) {
                        textView.setTextColor(Color.parseColor(tagList[i].contentColor))
                    }
                } catch (e: Exception) {
                    AddressUtil.logMessage("TransitLinearLayout", "contentColor is unValid... ${tagList[i].contentColor}")
                }


                // mutate() gives this chip its own drawable state, so recoloring it leaves other
                // views that share the background resource unchanged; the cast requires the
                // layout's background to be a GradientDrawable.
                val shape: GradientDrawable =
                    textView.background.mutate() as GradientDrawable

                try {
                    if (!TextUtils.isEmpty(tagList[i].backgroundColor)) {
                        shape.setColor(Color.parseColor(tagList[i].backgroundColor))
                    }
                } catch (e: Exception) {
                    AddressUtil.logMessage("TransitLinearLayout", "backgroundColor is unValid... ${tagList[i].backgroundColor}")
                }


                try {
                    if (!TextUtils.isEmpty(tagList[i].borderColor)) {
                        // The stroke width of 1 is in pixels.
                        shape.setStroke(1, Color.parseColor(tagList[i].borderColor))
                    }
                } catch (e: Exception) {
                    AddressUtil.logMessage("TransitLinearLayout", "borderColor is unValid... ${tagList[i].borderColor}")
                }

                // Tags with empty names are styled but never added and take no width.
                if (!TextUtils.isEmpty(tagList[i].name)) {

                    // Each chip adds its text width, its left and right padding and 4dp; for
                    // example, 60px of text, 8px of padding on each side and 4dp at 3x density
                    // (12px) add 88px.
                    currentWidth += (textView.paint.measureText(tagList[i].name) + textView.paddingLeft + textView.paddingRight + AddressUtil.dp2px(
                        context,
                        4f
                    )).toInt()
                    // The first chip that overflows ends the whole pass, so later tags are skipped
                    // even if they are shorter and the row holds only a leading run of the named
                    // tags.
                    if (currentWidth > width) {
                        return@post
                    } else {
                        addView(linearLayout)
                    }
                }
            }
        }
    }

    fun clear() {
        removeAllViews()
    }

}
