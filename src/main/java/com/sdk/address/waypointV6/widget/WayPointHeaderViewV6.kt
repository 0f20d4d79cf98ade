/*
 * Builds and manages a vertical stack of editable address rows inside an inflated header, each row
 * a WayPointCityAndAddressContainerV6 bound to one WayPointDataPair. setPoiSelectParam must be
 * called first: it stores the shared PoiSelectParam, which the rows and focus handlers read and
 * write, and it generates the first rows from the param's waypoint list. Rows report focus and
 * text changes back here. These handlers copy the row's search target into the shared param and
 * forward the events to the WayPointActionListener. After a structural change, refreshAll
 * recomputes row indexes and the complete view's visibility and style, while the query methods
 * read their state straight from the child views.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.sdk.address.R
import com.sdk.address.fastframe.CollectionUtil
import com.sdk.address.util.AddressUtil
import com.sdk.address.waypointV6.callback.WayPointActionListener
import com.sdk.address.waypointV6.callback.WayPointInputListener
import com.sdk.address.waypointV6.track.WayPointLog
import com.sdk.poibase.PoiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.PoiSelectPointPair
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi

class WayPointHeaderViewV6 : ConstraintLayout {
    private lateinit var mWayPointCompleteViewV6: WayPointCompleteViewV6
    /**
     * Background of the row container. Its layer at INNER_POS is inset from the top by one step
     * per row that can't be edited.
     */
    private lateinit var mLayerDrawable: LayerDrawable
    /**
     * Row whose city or address field last gained focus. Because it is lateinit, isAdjacentToPoi
     * and onTextChanged throw until some row has taken focus.
     */
    lateinit var currentFocusCityAddressItem: WayPointCityAndAddressContainerV6
    private lateinit var mWayPointContainerLayout: ViewGroup
    /**
     * Shared parameters handed to each row and updated on focus. Because it is lateinit,
     * setPoiSelectParam must run before any row is added or refreshAll is called.
     */
    private lateinit var mPoiSelectParam: PoiSelectParam<*, *>
    /**
     * Left inset of the background layer: 4dp converted to pixels with this view's context.
     */
    private val inset = AddressUtil.dp2px(context, 4f)

    /**
     * One listener instance is shared by every row, and the row itself is passed into each
     * callback.
     */
    private val cityAddressItemListener: WayPointInputListener = CityAddressItemListener()
    private var listener: WayPointActionListener? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        initViews()
    }

    /**
     * Inflates the header layout into this view. The container's background must be a
     * LayerDrawable, or the cast throws ClassCastException.
     */
    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.way_point_city_address_header_v6, this)
        mWayPointContainerLayout = findViewById(R.id.way_point_address_container)
        mWayPointCompleteViewV6 = findViewById(R.id.way_point_complete_view)
        mLayerDrawable = mWayPointContainerLayout.background as LayerDrawable
    }

    /**
     * Refreshes the hint of every row with address type 5 and leaves other rows alone. Like the
     * other loops here, it assumes every child of the container is a
     * WayPointCityAndAddressContainerV6.
     */
    fun updateAddressItems() {

        for (i in 0 until mWayPointContainerLayout.childCount) {
            val wayPointCityAndAddressContainer =
                mWayPointContainerLayout.getChildAt(i) as WayPointCityAndAddressContainerV6

            val addressType = wayPointCityAndAddressContainer.dataPair.addressType
            if (addressType == 5) {
                wayPointCityAndAddressContainer.updateAddressHint()
            }
        }
    }

    /**
     * Runs in this order: row indexes first, then whether the complete view shows, then its style
     * based on the current text.
     */
    fun refreshAll() {
        updateAddressIndexes()
        updateCompleteButton()
        updateCompleteViewState()
    }

    /**
     * Passes each row its position and the total, e.g. index 2 of 3, so the row can set up its add
     * button.
     */
    fun updateAddressIndexes() {

        for (i in 0 until mWayPointContainerLayout.childCount) {

            val wayPointCityAndAddressContainer =
                mWayPointContainerLayout.getChildAt(i) as WayPointCityAndAddressContainerV6

            wayPointCityAndAddressContainer.updateAddButton(
                i,
                mWayPointContainerLayout.childCount,
            )
        }
    }

    /**
     * The complete view shows only when there are at least two rows and the param allows it.
     */
    private fun updateCompleteButton() {
        if (mWayPointContainerLayout.childCount >= 2 &&
            mPoiSelectParam.isShowWayPointCompleteButton
        ) {
            mWayPointCompleteViewV6.visibility = View.VISIBLE
        } else {
            mWayPointCompleteViewV6.visibility = View.GONE
        }
    }

    /**
     * Uses the normal style when every row's text equals its poi display name, and the enabled
     * style otherwise, including when the container is empty.
     */
    fun updateCompleteViewState() {
        if (isAllInputMatchingPoi) {
            mWayPointCompleteViewV6.setNormalStyle()
        } else {
            mWayPointCompleteViewV6.setEnabledStyle()
        }
    }

    /**
     * Counts rows whose address text equals the display name of their rpcPoi; a row without a poi
     * never matches. With 3 rows and 2 matches the result is false, and with 0 rows it is also
     * false.
     */
    private val isAllInputMatchingPoi: Boolean
        get() {
            var matchCount = 0
            for (i in 0 until mWayPointContainerLayout.childCount) {
                val wayPointCityAndAddressContainer =
                    mWayPointContainerLayout.getChildAt(i) as WayPointCityAndAddressContainerV6
                val title = wayPointCityAndAddressContainer.searchAddressEditTextErasable.text
                    ?.toString()
                val rpcPoi = wayPointCityAndAddressContainer.dataPair.rpcPoi
                if (title != null && title == rpcPoi?.base_info?.displayname) {
                    matchCount += 1
                }
            }
            return if (matchCount != 0 && matchCount == mWayPointContainerLayout.childCount)
                true
            else
                false
        }

    /**
     * Entry point: stores the param and builds rows from its waypoint list, using the start pair
     * for the fallback city.
     */
    fun setPoiSelectParam(param: PoiSelectParam<*, *>) {
        mPoiSelectParam = param
        generateAddressItems(
            wayPointDataPairList = param.wayPointDataPairList,
            poiSelectPointPair = param.startPoiAddressPair,
        )
    }

    /**
     * Adds one row per incoming pair, then adds a type-2 row if none was present. With no pairs it
     * builds a single editable type-2 row instead. The null-city and over-three-size checks only
     * log, and building goes on in both cases.
     */
    private fun generateAddressItems(
        wayPointDataPairList: ArrayList<WayPointDataPair>?,
        poiSelectPointPair: PoiSelectPointPair?,
    ) {
        PoiLog.log(
            TAG,
            "generateAddressItem ==" + if (!CollectionUtil.isEmpty(wayPointDataPairList))
                AddressUtil.waypointsToString(wayPointDataPairList)
            else
                "PairList is empty",
        )
        if (poiSelectPointPair?.rpcCity == null) {
            PoiLog.log(
                TAG,
                "generateAddressItem == error case poiSelectPointPair or rpcCity is null...",
            )
        }
        if (wayPointDataPairList != null && wayPointDataPairList.size > 3) {
            PoiLog.log(
                TAG,
                "generateAddressItem == error case wayPointDataPairList.size is over max count...",
            )
        }
        if (!CollectionUtil.isEmpty(wayPointDataPairList)) {
            PoiLog.log(
                TAG,
                "generateAddressItem == wayPointDataPairList.size not empty...",
            )
            // hasStartPoint records whether any incoming pair has type 2. disableEditCount counts
            // pairs that can't be edited and is used to shift the background.
            var hasStartPoint = false
            var disableEditCount = 0

            wayPointDataPairList?.forEachIndexed { index, _ ->
                if (index == 0) {
                    addAddressItem(wayPointDataPairList[index], false)
                } else {
                    addAddressItem(wayPointDataPairList[index], false)
                }

                if (wayPointDataPairList[index].addressType == 2) {
                    hasStartPoint = true
                }
                if (!wayPointDataPairList[index].isEnableEdit) {
                    disableEditCount++
                }
            }

            // The fallback type-2 row takes its city from the start pair, is always editable, and
            // is appended after the incoming rows.
            if (!hasStartPoint) {
                val dataPair = WayPointDataPair()
                dataPair.addressType = 2
                dataPair.rpcCity = poiSelectPointPair?.rpcCity
                dataPair.isEnableEdit = true
                addAddressItem(dataPair, false)
            }
            // Focus goes to the first row with no poi. Only when every row has a poi does
            // focusFirstAddressItem focus the top row.
            setBackGroundView(disableEditCount)
            focusFirstEmptyItem()
            focusFirstAddressItem()
        } else {
            PoiLog.log(
                TAG,
                "generateAddressItem == error case wayPointDataPairList.size is zero...",
            )
            val dataPair = WayPointDataPair()
            dataPair.addressType = 2
            dataPair.isEnableEdit = true
            // When the start pair has a poi but no city, the city is derived from the poi's base
            // info and written back onto the caller's pair before it is copied.
            if (poiSelectPointPair?.rpcCity == null && poiSelectPointPair?.rpcPoi != null) {
                poiSelectPointPair.rpcCity =
                    AddressUtil.poiBaseInfoToCity(poiSelectPointPair.rpcPoi.base_info)
            }
            dataPair.rpcCity = poiSelectPointPair?.rpcCity
            addAddressItem(dataPair, false)
            setBackGroundView(0)
            focusFirstEmptyItem()
        }
    }

    /**
     * Acts only when no row lacks a poi. In that case it focuses row 0 and runs refreshAll again.
     */
    private fun focusFirstAddressItem() {
        if (firstEmptyChildIndex == NO_INDEX) { /* No empty item. Focus the top one. */
            if (mWayPointContainerLayout.childCount > 0) {
                val wayPointCityAndAddressContainer =
                    mWayPointContainerLayout.getChildAt(0) as WayPointCityAndAddressContainerV6
                wayPointCityAndAddressContainer.requestAddressFocus()
                refreshAll()
            }
        }
    }

    /**
     * Shifts the inner background layer down by dp2px(40) per row that can't be edited, so 2 such
     * rows give a top inset of twice dp2px(40). The left inset is the 4dp field, and the right and
     * bottom insets stay 0.
     */
    private fun setBackGroundView(disableEditCount: Int) {
        val conversionTop = AddressUtil.dp2px(context, EDIT_EXPAND_HEIGHT.toFloat())
        val top = disableEditCount * conversionTop
        mLayerDrawable.setLayerInset(INNER_POS, inset, top, 0, 0)
    }

    /**
     * Creates a row for dataPair, wires its focus, clear and add-button listeners, inserts it and
     * refreshes. When called from an add button, the row copies the city of row 0, is inserted
     * before the last row, and focus moves to the first empty row. Otherwise the row is appended.
     */
    fun addAddressItem(dataPair: WayPointDataPair, fromAddButton: Boolean) {
        if (fromAddButton) {
            val inItem =
                mWayPointContainerLayout.getChildAt(0) as WayPointCityAndAddressContainerV6
            dataPair.rpcCity = inItem.dataPair.rpcCity
        }
        val cityAndAddressItem =
            WayPointCityAndAddressContainerV6(context, dataPair, mPoiSelectParam)
        cityAndAddressItem.setCityAndAddressItemListener(cityAddressItemListener)

        // When the city field gains focus, this row becomes current, the listener is notified and
        // then onCancel is called. When it loses focus, the row may show its city label.
        cityAndAddressItem.searchCityEditTextErasable.setOnFocusChangeListener(object :
            OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    currentFocusCityAddressItem = cityAndAddressItem
                    listener?.onFocusChanged(true, cityAndAddressItem.searchCityEditTextErasable)
                    listener?.onCancel()
                } else {
                    cityAndAddressItem.showCityLabelIfEnabled()
                }
            }
        })

        cityAndAddressItem.searchAddressEditTextErasable.setCanShowClear(true)
        cityAndAddressItem.searchAddressEditTextErasable.setOnFocusChangeListener(object :
            OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    currentFocusCityAddressItem = cityAndAddressItem
                    //地址焦点
                    listener?.onSearchStart()

                    // Copies this row's search target into the shared param so the search started
                    // here uses its city id. Rows without a target leave the param unchanged.
                    if (cityAndAddressItem.searchTargetAddress != null) {
                        mPoiSelectParam.searchTargetAddress =
                            cityAndAddressItem.searchTargetAddress

                        mPoiSelectParam.city_id =
                            mPoiSelectParam.searchTargetAddress.city_id
                    }

                    val text =
                        cityAndAddressItem.searchAddressEditTextErasable.text
                    // The clear icon shows only while the field is focused and holds text.
                    if (TextUtils.isEmpty(text)) {
                        cityAndAddressItem.searchAddressEditTextErasable.setClearIconVisible(false)
                    } else {
                        cityAndAddressItem.searchAddressEditTextErasable.setClearIconVisible(true)
                    }
                    // Starts a search for this row's address type with an empty query string.
                    listener?.onPoiSelected(
                        cityAndAddressItem.dataPair.addressType,
                        mPoiSelectParam,
                        ""
                    )

                } else {
                    // On losing focus, the row is handed back the rpcPoi of the dataPair it was
                    // built with, and then the complete view style is recomputed.
                    cityAndAddressItem.searchAddressEditTextErasable.setClearIconVisible(false)
                    cityAndAddressItem.setRpcPoi(dataPair.rpcPoi)
                    updateCompleteViewState()
                }
            }
        })

        cityAndAddressItem.searchAddressEditTextErasable
            .setEditTextActionListener(object : EditTextListener {
                // Logs the field text at the moment of clearing, or an empty string when there is
                // none.
                override fun onClear() {
                    //清空输入埋点
                    val input =
                        cityAndAddressItem.searchAddressEditTextErasable.text

                    WayPointLog.CityRouter.logSearchInput(
                        mPoiSelectParam,
                        if (TextUtils.isEmpty(input)) "" else input.toString()
                    )
                }

                // Row indexes and add buttons are recomputed whenever a clear icon appears or
                // hides.
                override fun onIconVisibilityChanged(visible: Boolean) {
                    updateAddressIndexes()
                }
            })

        // Each click creates a new type-5 row through addAddressItem with fromAddButton true. The
        // new row gets this same listener, so it can add further rows.
        cityAndAddressItem.mButtonWayPointAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //添加途径点埋点
                WayPointLog.CityRouter.logAddWayPoint()
                val newWayPoint = WayPointDataPair()
                newWayPoint.addressType = 5
                addAddressItem(newWayPoint, true)

            }
        })

        if (fromAddButton) {
            // Inserting at childCount - 1 puts the new row before the last one: with 3 rows it
            // lands at index 2 and the former last row moves to 3. Row 0 must already exist, both
            // for this insert and for the city copy above.
            mWayPointContainerLayout.addView(
                cityAndAddressItem,
                mWayPointContainerLayout.childCount - 1
            )
            focusFirstEmptyItem()
            listener?.onFocusLost()
        } else {
            mWayPointContainerLayout.addView(cityAndAddressItem)
        }
        /*Update the waypoint address hint*/
        cityAndAddressItem.updateAddressHint()

        refreshAll()
    }

    /**
     * Returns, in row order, the dataPair of each row whose rpcPoi is non-null with non-empty base
     * info. Rows without a usable poi are skipped, so the list can be shorter than the row count.
     */
    fun getWayPointPairList(): ArrayList<WayPointDataPair> {
        val dataPairs = ArrayList<WayPointDataPair>()
        for (i in 0 until mWayPointContainerLayout.childCount) {
            val wayPointCityAndAddressContainer =
                mWayPointContainerLayout.getChildAt(i) as WayPointCityAndAddressContainerV6
            val poiData = wayPointCityAndAddressContainer.dataPair.rpcPoi
            if (poiData != null && poiData.isBaseInforNotEmpty) {
                dataPairs.add(wayPointCityAndAddressContainer.dataPair)
            }
        }
        return dataPairs
    }

    /**
     * Index of the first row whose dataPair has no rpcPoi, or NO_INDEX if there is none. The text
     * in the field is not checked.
     */
    private val firstEmptyChildIndex: Int
        get() {
            var firstEmptyChildIndex = NO_INDEX
            for (i in 0 until mWayPointContainerLayout.childCount) {
                val wayPointCityAndAddressContainer =
                    mWayPointContainerLayout.getChildAt(i) as WayPointCityAndAddressContainerV6
                if (wayPointCityAndAddressContainer.dataPair.rpcPoi == null) {
                    firstEmptyChildIndex = i
                    break
                }
            }
            return firstEmptyChildIndex
        }

    /**
     * True when every row has an rpcPoi, which includes the case of no rows at all.
     */
    fun isAllFilled(): Boolean {
        return firstEmptyChildIndex == NO_INDEX
    }

    /**
     * Does nothing when every row already has a poi.
     */
    fun focusFirstEmptyItem() {
        val firstEmptyChildIndex = firstEmptyChildIndex
        if (firstEmptyChildIndex != NO_INDEX) {
            val wayPointCityAndAddressContainer =
                mWayPointContainerLayout.getChildAt(firstEmptyChildIndex) as WayPointCityAndAddressContainerV6
            wayPointCityAndAddressContainer.requestAddressFocus()
        }
    }

    fun setPoiSelectHeaderViewListener(listener: WayPointActionListener) {
        this.listener = listener
    }

    /**
     * Checks whether the given poi equals the poi of the row just before or just after the focused
     * row. For example, focused row 1 of 3 is compared with rows 0 and 2, while row 0 has no
     * previous row and the last row has no next row. If the focused item is not a child,
     * indexOfChild gives -1 and only row 0 is compared.
     */
    fun isAdjacentToPoi(currentPoiSelectedPair: RpcPoi?): Boolean {
        val currentEditItemPos =
            mWayPointContainerLayout.indexOfChild(currentFocusCityAddressItem)
        var hasStartPoint = false
        var hasEndPoint = false
        if (currentEditItemPos > 0) {
            val prevView =
                mWayPointContainerLayout.getChildAt(currentEditItemPos - 1) as WayPointCityAndAddressContainerV6
            val prevAddressItem = prevView.dataPair.rpcPoi
            hasStartPoint = isSamePoi(currentPoiSelectedPair, prevAddressItem)
        }
        val addressItemCount = addressItemCount
        if (currentEditItemPos < addressItemCount - 1) {
            val nextView =
                mWayPointContainerLayout.getChildAt(currentEditItemPos + 1) as WayPointCityAndAddressContainerV6
            val nextAddressItem = nextView.dataPair.rpcPoi
            hasEndPoint = isSamePoi(currentPoiSelectedPair, nextAddressItem)
        }
        return hasStartPoint || hasEndPoint
    }

    /**
     * Two pois count as the same only when both are non-null with base info, poi1 has a non-empty
     * poi_id, and the ids match ignoring case. Two pois that both lack ids count as different.
     */
    private fun isSamePoi(poi1: RpcPoi?, poi2: RpcPoi?): Boolean {
        return (poi1 != null && poi1.isBaseInforNotEmpty
                && poi2 != null && poi2.isBaseInforNotEmpty
                && !TextUtils.isEmpty(poi1.base_info.poi_id) && poi1.base_info.poi_id.equals(
            poi2.base_info.poi_id, ignoreCase = true
        ))
    }

    private val addressItemCount: Int
        get() = mWayPointContainerLayout.childCount

    /**
     * True when at least one row has address type 5.
     */
    fun hasWayPoints(): Boolean {
        return waypointCount > 0
    }

    private val waypointCount: Int
        get() {
            var waypointCount = 0
            for (i in 0 until mWayPointContainerLayout.childCount) {
                val wayPointCityAndAddressContainer =
                    mWayPointContainerLayout.getChildAt(i) as WayPointCityAndAddressContainerV6
                if (5 ==
                    wayPointCityAndAddressContainer.dataPair.addressType
                ) {
                    waypointCount++
                }
            }
            return waypointCount
        }

    /**
     * Handles text callbacks from every row, with the edited row passed in as a parameter.
     */
    inner class CityAddressItemListener : WayPointInputListener {
        override fun onTextChanged(
            editable: Editable?,
            cityAndAddressItem: WayPointCityAndAddressContainerV6,
        ) {
            // Reads the search target from the focused row rather than the row passed in, so the
            // shared param follows focus.
            if (currentFocusCityAddressItem.searchTargetAddress != null) {
                mPoiSelectParam.searchTargetAddress =
                    currentFocusCityAddressItem.searchTargetAddress

                mPoiSelectParam.city_id =
                    mPoiSelectParam.searchTargetAddress.city_id
            }
            if (listener != null) {
                listener?.onPoiSelected(
                    cityAndAddressItem.dataPair.addressType,
                    mPoiSelectParam,
                    if (editable == null) "" else editable.toString()
                )
            }
            // Recomputed on each change because the complete view style depends on the typed text
            // matching the poi name.
            updateCompleteViewState()
        }

        /**
         * Forwards the text as city input for the row's type, sending a null editable as an empty
         * string.
         */
        override fun onAfterTextChanged(
            editable: Editable?,
            cityAndAddressItem: WayPointCityAndAddressContainerV6,
        ) {
            if (listener != null) {
                listener?.onCityInput(
                    cityAndAddressItem.dataPair.addressType,
                    if (editable == null) "" else editable.toString()
                )
            }
        }

        /**
         * After a clear, refreshes the type-5 hints, recomputes indexes and the complete view, and
         * then notifies onConfirmClicked.
         */
        override fun onInputCleared(wayPointCityAndAddressContainerV6: WayPointCityAndAddressContainerV6) {
            updateAddressItems()
            refreshAll()
            listener?.onConfirmClicked()
        }
    }

    /**
     * NO_INDEX marks that no row is empty, EDIT_EXPAND_HEIGHT is the dp step per row that can't be
     * edited in setBackGroundView, and INNER_POS is the index of the layer being inset.
     */
    companion object {
        private const val TAG = "WayPointHeaderViewV6"
        private const val NO_INDEX = -1
        private const val EDIT_EXPAND_HEIGHT = 40
        private const val INNER_POS = 0
    }
}
