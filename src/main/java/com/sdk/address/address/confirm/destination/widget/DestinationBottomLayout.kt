/*
 * Shows one of two bottom panels for confirming a destination: a confirm-button panel, or a guide
 * panel with a recommendation list. The choice depends on a mode string. Views are inflated and
 * wired in init. Guide-card size, slide and height changes, and every click, go to a single
 * DestinationBottomListener, and some events are also reported through DestinationConfirmTrack.
 * Callers should set showMode, the drag-entrance flag and the select param before calling
 * refreshVisibility, showGuideTip or the tracked taps, because those read the stored fields.
 * Methods that take a position string pick a panel with the same mode test.
 */
package com.sdk.address.address.confirm.destination.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.sdk.address.R
import com.sdk.address.address.confirm.destination.DestinationConfirmTrack
import com.sdk.address.address.confirm.destination.card.DestinationConfirmBottomGuideLayout
import com.sdk.address.address.confirm.destination.card.DestinationGuideAdapter
import com.sdk.address.address.confirm.destination.tiplayout.DestinationGuideTipLayout
import com.sdk.address.util.AddressUtil
import com.sdk.address.util.RecSugUtil
import com.sdk.address.widget.DestinationConfirmBottomButtonLayout
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi

class DestinationBottomLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val confirmButtonLayout: DestinationConfirmBottomButtonLayout
    private val guideLayout: DestinationConfirmBottomGuideLayout
    private val guideTipLayout: DestinationGuideTipLayout
    private val closeDragImage: ImageView
    private val dragLayout: LinearLayout
    /**
     * True when the screen was entered through the drag entrance; it hides the close-drag image in
     * confirm mode and suppresses showGuideTip.
     */
    private var dragEntranceType = false
    /**
     * The only receiver of panel events; each callback checks it for null, so events that fire
     * before setOnDestinationBottomLayoutListener are dropped.
     */
    private var listener: DestinationBottomListener? = null
    /**
     * Read by refreshVisibility and passed to every tracking call; a null value counts as confirm
     * mode (see isConfirmMode).
     */
    private var showMode: String? = null
    fun setIsDragEntranceType(isDragEntranceType: Boolean) {
        dragEntranceType = isDragEntranceType
    }

    /**
     * Used only as an argument to DestinationConfirmTrack calls and may stay null.
     */
    private var poiSelectParam: PoiSelectParam<*, *>? = null

    fun setPoiSelectParam(poiSelectParam: PoiSelectParam<*, *>?) {
        this.poiSelectParam = poiSelectParam
    }

    init {
        // Inflated with this view as the root, so the findViewById lookups below resolve; the
        // non-null vals are assigned only here.
        LayoutInflater.from(context).inflate(R.layout.destination_bottom_layout, this)
        confirmButtonLayout = findViewById(R.id.destination_confirm_layout)
        guideLayout = findViewById(R.id.destination_guide_confirm_layout)
        dragLayout = findViewById(R.id.destination_confirm_drag_layout)
        guideTipLayout = findViewById(R.id.destination_guide_tip_layout)
        closeDragImage = findViewById(R.id.destination_close_drag_image)
        // Size, slide offset and height-state changes go to the listener, while drag-tip expand
        // and collapse are only tracked.
        guideLayout.setBottomCardStateChangeListener(object :
            DestinationConfirmBottomGuideLayout.CardStateListener {
            override fun onPanelStateChanged(
                width: Int,
                height: Int,
                state: Int
            ) {
                if (listener != null) {
                    listener!!.onBottomCardSizeChanged(width, height, state)
                }
            }

            override fun onSlideOffset(offset: Float) {
                if (listener != null) {
                    listener!!.onDragOffset(offset)
                }
            }

            override fun onDragTipExpanded() {
               DestinationConfirmTrack.trackDragTipsClick(poiSelectParam, showMode)
            }

            override fun onDragTipCollapsed() {
                DestinationConfirmTrack.trackDragTextShow(poiSelectParam, showMode)
            }

            override fun onCardHeightChanged(state: Int) {
                listener?.onStateChanged(state)
            }
        })
        confirmButtonLayout.findViewById<View>(R.id.confirm_destination).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Confirm hides the guide tip, then reports the confirm panel's current address,
                // which may be null.
                guideTipLayout.setVisibility(GONE)
                if (listener != null) {
                    listener!!.onConfirmAddress(
                        confirmButtonLayout.getConfirmAddress()
                    )
                }
            }
        })
        guideLayout.findViewById<View>(R.id.confirm_guide_destination)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // Every guide interaction resets the drag tip before it notifies the listener.
                    guideLayout.resetDragTip()
                    if (listener != null) {
                        listener!!.onGuideConfirmAddress(
                            guideLayout.confirmAddress
                        )
                    }
                }
            })
        guideLayout.findViewById<View>(R.id.destination_open_drag_image)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // Taps flagged by RecSugUtil.isFastClick return early, so neither tracking nor
                    // onOpenDrag fires for them.
                    if (RecSugUtil.isFastClick()) {
                        return
                    }
                    DestinationConfirmTrack.trackDragButtonClick(poiSelectParam, showMode)
                    guideLayout.resetDragTip()
                    if (listener != null) {
                        listener!!.onOpenDrag()
                    }
                }
            })
        guideLayout.setItemClickListener(object : DestinationGuideAdapter.ItemClickListener {
            override fun onItemClick(pos: RpcPoi?) {
                guideLayout.resetDragTip()
                // The tapped item becomes the guide panel's confirm address, so a later guide
                // confirm tap reports it.
                guideLayout.setConfirmAddress(pos)
                if (listener != null) {
                    listener!!.onItemSelected(pos)
                }
            }
        })
        closeDragImage.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (RecSugUtil.isFastClick()) {
                    return
                }
                // Same fast-click guard as the open-drag button; close hides the guide tip and
                // then forwards onCloseDrag.
                guideTipLayout.setVisibility(GONE)
                if (listener != null) {
                    listener!!.onCloseDrag()
                }
            }
        })
    }

    /**
     * 确认模式显示确认目的地布局，否则显示引导布局；
     * 确认模式下从拖拽入口进入且没有确认地址时整体隐藏
     */
    fun refreshVisibility() {
        // Example: showMode null, dragEntranceType true and no confirm address. The whole layout
        // and the close image become GONE, and the early return leaves dragLayout and guideLayout
        // as they were.
        if (isConfirmMode(showMode) && dragEntranceType && confirmButtonLayout.getConfirmAddress() == null) {
            closeDragImage.visibility = GONE
            visibility = GONE
            return
        }

        // confirmMode只显示确认目的地layout
        if (isConfirmMode(showMode)) {
            visibility = VISIBLE
            dragLayout.visibility = VISIBLE
            // In confirm mode the close image shows only when the screen was not entered by drag.
            if (dragEntranceType) {
                closeDragImage.visibility = GONE
            } else {
                closeDragImage.visibility = VISIBLE
            }
            guideLayout.visibility = GONE
        } else {
            visibility = VISIBLE
            dragLayout.visibility = GONE
            guideLayout.visibility = VISIBLE
        }
    }

    /**
     * refreshVisibility does not reset the tip; only the confirm and close taps hide it again.
     */
    fun showGuideTip() {
        if (!dragEntranceType) {
            guideTipLayout.show()
        }
    }

    /**
     * Routes by the given position rather than showMode, so the address lands in whichever panel
     * that string selects.
     */
    fun setBottomCardAddress(
        position: String?,
        commonAddressResult: CommonAddressResult
    ) {
        if (isConfirmMode(position)) {
            confirmButtonLayout.setBottomCardAddress(commonAddressResult)
        } else {
            guideLayout.setBottomCardAddress(commonAddressResult)
        }
    }

    fun setSelectAddressInBottomCardRecyclerView(commonAddressResult: CommonAddressResult?) {
        // Collapses the guide card first, then marks the address in its list; a null result passes
        // null as the guide confirm address.
        guideLayout.collapseCard()
        guideLayout.setSelectAddressInBottomCardRecyclerView(commonAddressResult)
        guideLayout.setConfirmAddress(if (commonAddressResult == null) null else commonAddressResult.address)
    }

    fun setShowMode(showMode: String?) {
        this.showMode = showMode
    }

    /**
     * Uses the same routing as setBottomCardAddress, so the answer can differ from the panel that
     * refreshVisibility shows for showMode.
     */
    fun getConfirmAddress(position: String?): RpcPoi? {
        return if (isConfirmMode(position)) {
            confirmButtonLayout.getConfirmAddress()
        } else {
            guideLayout.confirmAddress
        }
    }

    fun setConfirmButtonClickableAndEnable(enable: Boolean) {
        confirmButtonLayout.setConfirmButtonClickableAndEnable(enable)
    }

    fun setOnDestinationBottomLayoutListener(listener: DestinationBottomListener?) {
        this.listener = listener
    }

    /**
     * Guide example: the guide layout spans top 0 to bottom 500, and AddressUtil.dp2px returns 321
     * for 107f, so the result is 500 - 0 - 321 = 179.
     */
    fun getBottomHeightDiff(position: String?): Int {
        return if (isConfirmMode(position)) {
            confirmButtonLayout.getBottom() - confirmButtonLayout.getTop()
        } else {
            guideLayout.getBottom() - guideLayout.getTop() - AddressUtil.dp2px(
                context,
                107f
            )
        }
    }

    interface DestinationBottomListener {
        fun onBottomCardSizeChanged(width: Int, height: Int, state: Int)
        fun onDragOffset(slideOffset: Float)
        fun onStateChanged(state: Int)
        fun onConfirmAddress(confirmAddress: RpcPoi?)
        fun onGuideConfirmAddress(confirmAddress: RpcPoi?)
        fun onOpenDrag()
        fun onCloseDrag()
        fun onItemSelected(confirmAddress: RpcPoi?)
    }

    private fun isConfirmMode(mode: String?): Boolean {
        // Only the exact string "n" selects guide mode; null or any other value means confirm
        // mode.
        return if ("n" == mode) {
            false
        } else true
    }

    /**
     * Read from the guide panel whatever the current mode is.
     */
    val guideBestViewCardHeight: Int
        get() = guideLayout.guideBestViewCardHeight
}
