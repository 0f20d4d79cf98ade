/*
 * Bottom guide card of the destination confirm page. setBottomCardAddress fills it from a resolved
 * address. It takes the title from the place's drop-off card text and merges the place into the
 * recommended list. It then hands the rows to DestinationGuideAdapter through showRows, which
 * trims the list while the card is collapsed. Tapping the subtitle switches between collapsed and
 * expanded. Each switch, each size change and each drag-tip event is reported to the
 * CardStateListener. guideAddress is the shared state: each result sets it, and showRows passes it
 * to the adapter as the row to select.
 */
package com.sdk.address.address.confirm.destination.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.sdk.address.R
import com.sdk.address.address.confirm.destination.tiplayout.DestinationDragTipLayout
import com.sdk.poibase.model.RpcPoi

/**
 * Guide card of the destination confirm page: the card text of the place under the pin, the
 * recommended destinations around it (the place itself selected), a confirm button and the button
 * that opens dragging. Collapsed it shows at most COLLAPSED_ROWS rows, expanded all of them.
 */
class DestinationConfirmBottomGuideLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val titleView: TextView
    private val subTitleView: TextView
    private val recyclerView: RecyclerView
    private val dragTipLayout: DestinationDragTipLayout
    private val adapter = DestinationGuideAdapter()
    private var listener: CardStateListener? = null
    /**
     * Starts collapsed, so the first fill shows at most three rows.
     */
    private var state = STATE_COLLAPSED
    /**
     * The full merged list. showRows only takes slices of it, so rows hidden while collapsed come
     * back on expanding.
     */
    private var allPois: List<RpcPoi> = ArrayList()

    /**
     * Overwritten by both setBottomCardAddress and setConfirmAddress. setConfirmAddress doesn't
     * redraw, so the selected row only follows on the next showRows.
     */
    private var guideAddress: RpcPoi? = null

    /** The address the guide confirm button hands on. */
    val confirmAddress: RpcPoi?
        get() = guideAddress

    fun setConfirmAddress(poi: RpcPoi?) {
        guideAddress = poi
    }

    init {
        orientation = VERTICAL
        // Inflates into this view itself, so the findViewById lookups below find its children and
        // must come after it.
        LayoutInflater.from(context).inflate(R.layout.destination_confirm_bottom_guide_layout, this)
        titleView = findViewById(R.id.destination_guide_card_title)
        subTitleView = findViewById(R.id.destination_guide_card_subtitle)
        recyclerView = findViewById(R.id.destination_guide_card_list)
        // The list needs a layout manager before it can lay out any rows.
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        recyclerView.adapter = adapter
        dragTipLayout = findViewById(R.id.destination_guide_drag_tip)
        dragTipLayout.mDestinationDragTipLayoutListener = object : DestinationDragTipLayout.OnDragTipListener {
            override fun onClose() {
                listener?.onDragTipExpanded()
            }

            override fun onShown() {
                listener?.onDragTipCollapsed()
            }
        }
        // The subtitle doubles as the expand and collapse toggle, which is why it stays visible
        // when there are rows to hide.
        subTitleView.setOnClickListener {
            if (state == STATE_COLLAPSED) expandCard() else collapseCard()
        }
    }

    fun setBottomCardStateChangeListener(listener: CardStateListener?) {
        this.listener = listener
    }

    fun setItemClickListener(listener: DestinationGuideAdapter.ItemClickListener?) {
        adapter.itemClickListener = listener
    }

    /**
     * Shows the card of the resolved place: its card text (or name) on top, the recommended
     * destinations below with the place selected, and makes it the address to confirm.
     */
    fun setBottomCardAddress(result: CommonAddressResult) {
        val poi = result.address
        guideAddress = poi
        val cardInfo = poi?.extend_info?.dropOffCardInfo
        // The title falls back from the card's top text to the place's display name, then to
        // empty. For example, a place with no card info shows its display name.
        titleView.text = cardInfo?.cardTop?.content ?: poi?.base_info?.displayname ?: ""
        val pois = ArrayList<RpcPoi>()
        result.recommendDestinations?.let { pois.addAll(it) }
        // The place goes first only when no recommended row has its poi_id, so a recommended place
        // keeps its position and isn't listed twice. With recommendations A, B, C and place D the
        // rows are D, A, B, C; with place B they stay A, B, C.
        if (poi != null && pois.none { it.base_info?.poi_id == poi.base_info?.poi_id }) {
            pois.add(0, poi)
        }
        allPois = pois
        subTitleView.text = cardInfo?.cardBottom?.content ?: ""
        // The subtitle hides only when it has no text and nothing is left to expand. With four
        // rows it stays visible as the toggle even when empty.
        subTitleView.visibility = if (subTitleView.text.isNullOrEmpty() && pois.size <= COLLAPSED_ROWS) View.GONE else View.VISIBLE
        // Drawn after both allPois and guideAddress are set, so the place's row comes out
        // selected.
        showRows()
        dragTipLayout.show()
    }

    fun setSelectAddressInBottomCardRecyclerView(result: CommonAddressResult?) {
        // Only changes which row is selected; guideAddress and the row list stay as they are.
        adapter.select(result?.address)
    }

    fun collapseCard() {
        // Guarded, so collapsing a card that is already collapsed neither redraws nor notifies the
        // listener.
        if (state != STATE_COLLAPSED) {
            state = STATE_COLLAPSED
            showRows()
            listener?.onCardHeightChanged(state)
        }
    }

    private fun expandCard() {
        state = STATE_EXPANDED
        showRows()
        listener?.onCardHeightChanged(state)
    }

    private fun showRows() {
        // With five places, the collapsed card shows the first three and the expanded card shows
        // all five. Three or fewer show in full in either state.
        val rows = if (state == STATE_COLLAPSED && allPois.size > COLLAPSED_ROWS) allPois.subList(0, COLLAPSED_ROWS) else allPois
        // Passing confirmAddress on every redraw keeps the selected row in step with guideAddress.
        adapter.setData(rows, confirmAddress)
    }

    fun resetDragTip() {
        dragTipLayout.hide()
    }

    /** The card's height for a best view of the map above it; 0 until the card is laid out. */
    val guideBestViewCardHeight: Int
        get() = height

    /**
     * Reports each new size with the current state, so the listener sees the laid-out height after
     * a collapse or expand.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        listener?.onPanelStateChanged(w, h, state)
    }

    interface CardStateListener {
        fun onPanelStateChanged(width: Int, height: Int, state: Int)
        fun onSlideOffset(offset: Float)
        fun onDragTipExpanded()
        fun onDragTipCollapsed()
        fun onCardHeightChanged(state: Int)
    }

    companion object {
        /**
         * These are the state values passed to onCardHeightChanged and onPanelStateChanged.
         */
        const val STATE_COLLAPSED = 4
        const val STATE_EXPANDED = 3
        /**
         * Row cap while collapsed. It is also the count above which the subtitle must stay
         * visible.
         */
        private const val COLLAPSED_ROWS = 3
    }
}
