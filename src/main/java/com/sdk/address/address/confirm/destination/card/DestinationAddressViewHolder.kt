/*
 * Shows one destination candidate in a list row: the name, an optional tag label styled from the
 * POI's recTag, and a highlight when the entry is selected. bind() sets the text, label style and
 * selection colours right away. It then posts a task that, once the row has a measured width, caps
 * the name's width so the name and the visible label fit side by side. Click handling is attached
 * to the row's inner layout, not to itemView.
 */
package com.sdk.address.address.confirm.destination.card

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.address.util.AddressUtil
import com.sdk.address.util.applyBackgroundColor
import com.sdk.address.util.applyStrokeColor
import com.sdk.address.util.applyTextColor

class DestinationAddressViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.destination_guidecard_address_item, parent, false
    )
) {
    val nameView: TextView = itemView.findViewById(R.id.destination_item_name)
    val labelView: TextView = itemView.findViewById(R.id.destination_item_label)
    val itemLayout: LinearLayout = itemView.findViewById(R.id.destination_item_layout)
    /**
     * If data or its rpcPoi is null, nothing is touched, so a recycled row keeps whatever the
     * previous bind left in its views.
     */
    fun bind(data: PoiAddress?) {
        data?.rpcPoi?.let {
            nameView.text = it.base_info.displayname
            if (it.extend_info?.recTag != null) {
                labelView.visibility = View.VISIBLE
                labelView.text = it.extend_info.recTag.name
                labelView.applyTextColor(it.extend_info.recTag.contentColor)
                // mutate() gives this label its own drawable state, so recolouring it does not
                // change other views that share the same background resource.
                val labelBg = labelView.background.mutate() as GradientDrawable
                labelBg.applyBackgroundColor(it.extend_info.recTag.backgroundColor)
                labelBg.applyStrokeColor(
                    it.extend_info.recTag.borderWidth.toInt(),
                    it.extend_info.recTag.borderColor
                )
                labelView.background = labelBg
            }else{
                labelView.visibility = View.GONE
            }
            // Selected rows get the selected background with orange name text, and other rows the
            // plain background with black text; both branches set both, so recycled rows never
            // keep a stale highlight.
            if (data.isSelected) {
                itemLayout.setBackgroundResource(R.drawable.destination_point_guidecard_subpoi_item_selected_bg)
                nameView.setTextColor(Color.parseColor("#FF7741"))
            } else {
                itemLayout.setBackgroundResource(R.drawable.destination_guide_card_item_bg)
                nameView.setTextColor(Color.parseColor("#000000"))
            }
            // Posted so it runs after layout; before layout itemLayout.width is still 0 and the
            // cap would come out negative.
            nameView.post(object :Runnable{
                override fun run() {
                    val layoutWithPaddingWidth = itemLayout.width
                    val maxWidthWithPadding =
                        AddressUtil.dp2px(itemView.context, 34f)
                    val labelSpec = if (labelView.visibility == View.VISIBLE) {
                        it.extend_info?.recTag
                    } else {
                        null
                    }
                    labelSpec?.let { label ->
                        try {
                            val labelTextWidth = labelView.paint.measureText(label.name)
                            // Example: a row 600 px wide, a label text 120 px wide and 34dp at
                            // density 3 (102 px) give maxWidth = 600 - 120 - 102 = 378 px.
                            nameView.maxWidth =
                                layoutWithPaddingWidth - labelTextWidth.toInt() - maxWidthWithPadding
                        }catch (e:Exception){
                            //ignore
                        }
                    }
                }
            })
        }
    }

    /**
     * The listener goes on itemLayout, which holds the selected background; passing null removes
     * it.
     */
    fun setItemClickListener(listener: View.OnClickListener?) {
        itemLayout.setOnClickListener(listener)
    }
}
