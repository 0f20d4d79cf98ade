/*
 * Shows one row of a route editor: an icon, a city label or city input, and an address input. All
 * of it is bound to a WayPointDataPair that the caller passes in and this view changes in place.
 * The constructor derives a missing city from the poi, then initView inflates the layout, copies
 * the data into the views, attaches the text watchers and applies edit mode. Outside code pushes
 * data in through setRpcPoi and setRpcCity, and user typing flows out through the watchers to
 * itemListener. The notifyAddressChange and notifyCityChange flags each suppress a single change,
 * because each watcher sets its flag back to true after every change.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sdk.address.R
import com.sdk.address.util.AddressUtil
import com.sdk.address.util.DensityUtil
import com.sdk.address.util.RecSugUtil
import com.sdk.address.waypointV6.callback.WayPointInputListener
import com.sdk.address.waypointV6.track.WayPointLog
import com.sdk.poibase.PoiLog2
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.city.RpcCity

class WayPointCityAndAddressContainerV6 : RelativeLayout {
    /**
     * Left icon of the row. For editable type 5 rows it shows a delete drawable, and clicking it
     * removes the row.
     */
    private lateinit var imageView: ImageView

    /**
     * 城市/区域分割线
     */
    private lateinit var divideView: View

    /**
     * 城市选择view
     */
    private lateinit var textSelectCityView: TextView

    /**
     * 城市右侧下拉icon
     */
    private lateinit var cityDropView: ImageView

    /**
     * 城市输入框
     */
    lateinit var searchCityEditTextErasable: EditText
        private set

    /**
     * 目的地输入框
     */
    lateinit var searchAddressEditTextErasable: WayPointEditTextErasableV6
        private set

    /**
     * Receives isEnableEdit and addressType so it can decide whether to draw its bottom divider.
     */
    private lateinit var cityAndAddressLinerLayout: WayPointCityAndAddressLinerLayoutV6

    /**
     * 业务自定义的监听器
     */
    @JvmField
    var itemListener: WayPointInputListener? = null

    /**
     * 中间添加的button
     */
    lateinit var mButtonWayPointAdd: ImageView
        private set

    /**
     * 右侧分割线
     */
    private lateinit var rightDriverView: View

    /**
     * 标记用户: 是否在输入目的地之后，进行回调通知
     */
    @JvmField
    var notifyAddressChange = true

    /**
     * 标记用户: 是否在输入城市之后，进行回调通知
     */
    @JvmField
    var notifyCityChange = true

    /**
     * 整个操作区域的数据:地址、城市数据与状态
     */
    @JvmField
    var dataPair: WayPointDataPair = WayPointDataPair()

    /**
     * 常驻头部: 是否显示城市
     */
    private var showSelectCity = true

    /**
     * Overwritten on every read of searchTargetAddress, so its initial value is never returned.
     */
    private var targetAddressInfo: RpcPoiBaseInfo? = RpcPoiBaseInfo()

    /**
     * 初始化数据
     */
    private lateinit var param: PoiSelectParam<*, *>

    constructor(context: Context, dataPair: WayPointDataPair, param: PoiSelectParam<*, *>)
            : super(context) {
        // param must be set before initView because selectCityClickListener reads it.
        this.param = param
        showSelectCity = param.showSelectCity
        this.dataPair = dataPair
        // When only a poi is known, fills rpcCity into the caller's own pair object so the city
        // label can show at first layout.
        if (dataPair.rpcCity == null && dataPair.rpcPoi != null) {
            dataPair.rpcCity = AddressUtil.poiBaseInfoToCity(dataPair.rpcPoi!!.base_info)
        }
        // Runs last because it reads param, showSelectCity and dataPair.
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context)
                .inflate(R.layout.way_point_search_city_and_address_item_v6, this)
        var height = DensityUtil.dp2px(context, 40F)
        // Replaces any existing params with full width and a fixed 40 dp height, typed as
        // LinearLayout params.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        cityAndAddressLinerLayout = findViewById(R.id.way_point_city_address_liner_layout)
        cityAndAddressLinerLayout.setDrawLine(dataPair.isEnableEdit)
        cityAndAddressLinerLayout.setAddressType(dataPair.addressType)
        imageView = findViewById(R.id.way_point_search_address_item_image_view)
        divideView = findViewById(R.id.way_point_view_divider_line)
        textSelectCityView = findViewById(R.id.way_point_text_select_city)
        cityDropView = findViewById(R.id.way_point_city_drop_view)
        searchCityEditTextErasable = findViewById(R.id.way_point_edit_search_city)
        searchAddressEditTextErasable = findViewById(R.id.way_point_edit_search_address)
        mButtonWayPointAdd = findViewById(R.id.way_point_inner_add_button)
        rightDriverView = findViewById(R.id.way_point_right_divider_line)
        if (dataPair.rpcCity != null) {
            setCityViewEditText(dataPair.rpcCity!!.name)
        }
        searchAddressEditTextErasable.addTextChangedListener(addressTextWatcher)
        searchCityEditTextErasable.addTextChangedListener(cityTextWatcher)
        // This runs after the watchers are attached. itemListener is still null during
        // construction, so this initial text notifies no one.
        if (dataPair.rpcPoi != null && dataPair.rpcPoi!!.isBaseInforNotEmpty) {
            searchAddressEditTextErasable.setText(dataPair.rpcPoi!!.base_info.displayname)
        }
        // Applied after the text is set, so a read-only row keeps its text but loses focusability.
        applyEditable(dataPair.isEnableEdit)
        setImageInView(dataPair)
        imageView.setOnClickListener { view: View? ->
            // 途经点：点击删除图标移除自身
            if (dataPair.addressType == 5 && dataPair.isEnableEdit) {
                val rootView = parent as ViewGroup
                rootView.removeView(this@WayPointCityAndAddressContainerV6)
                if (itemListener != null) {
                    (itemListener as WayPointInputListener).onInputCleared(this@WayPointCityAndAddressContainerV6)
                }
            }
        }
    }

    /**
     * A read-only row hides the city drop icon, makes the address unfocusable and greys both
     * texts. An editable row makes the address focusable and makes the city label open the city
     * editor.
     */
    private fun applyEditable(isEdit: Boolean) {
        if (!isEdit) {
            cityDropView.visibility = GONE
            searchAddressEditTextErasable.isFocusable = false
            searchAddressEditTextErasable.setTextColor(ContextCompat.getColor(context, R.color.way_point_text_disable_color))
            textSelectCityView.setTextColor(ContextCompat.getColor(context, R.color.way_point_text_disable_color))
            // Hides the city label and its divider when there is no city or its cityId is
            // negative. For example, a read-only row with cityId -1 shows only the address.
            if (dataPair.rpcCity == null || dataPair.rpcCity != null && dataPair.rpcCity!!.cityId < 0) {
                divideView.visibility = GONE
                textSelectCityView.visibility = GONE
            }
        } else {
            searchAddressEditTextErasable.isFocusable = true
            //目的地页展示：设置城市展示点击事件
            textSelectCityView.setOnClickListener(selectCityClickListener)
        }
    }

    fun setCityAndAddressItemListener(listener: WayPointInputListener?) {
        itemListener = listener
    }

    /**
     * Swaps the city label for the city input and focuses it. showCityLabel or
     * showCityLabelIfEnabled switch back.
     */
    fun showCityEditor() {
        textSelectCityView.visibility = GONE
        cityDropView.visibility = GONE
        searchCityEditTextErasable.visibility = VISIBLE
        searchCityEditTextErasable.requestFocus()
    }

    private fun showCityLabel() {
        textSelectCityView.visibility = VISIBLE
        cityDropView.visibility = VISIBLE
        searchCityEditTextErasable.visibility = GONE
    }

    /**
     * 刷新数据后，进行更新 Address
     */
    fun setRpcPoi(rpcPoi: RpcPoi?) {
        PoiLog2.log("WayPoint-AddressContainer", "setRpcPoi--rpcPoi==" + (rpcPoi ?: "poi is empty"))
        // Stores the poi in the shared pair even when it is null.
        this.dataPair.rpcPoi = rpcPoi
        if (rpcPoi != null && rpcPoi.base_info != null) {
            // false suppresses the address watcher, so a pushed poi does not echo back to
            // itemListener as typing.
            setAddressText(rpcPoi.base_info.displayname, false)
            searchAddressEditTextErasable.text?.let {
                searchAddressEditTextErasable.setSelection(it.length)
            }
            // resetAddress must stay false here. With true, a changed city would call
            // setRpcPoi(null) and wipe the poi just stored.
            setRpcCity(AddressUtil.poiBaseInfoToCity(rpcPoi.base_info), false)
        } else {
            setAddressText("", false)

        }
    }

    fun setAddressSourceType(sourceType: String?) {
        this.dataPair.sourceType = sourceType
    }

    /**
     * 刷新数据后，进行更新 cityId
     */
    fun setRpcCity(rpcCity: RpcCity?, resetAddress: Boolean) {
        PoiLog2.log("WayPoint-AddressContainer", "setRpcCity--rpcCity==" + (rpcCity ?: "city is empty"))
        // Ignores a null city or one with the same id. Otherwise it updates the label, stores the
        // city and returns to label mode, ignoring showSelectCity. For example, changing from city
        // A to city B with resetAddress true shows B and clears the poi and the address text
        // without notifying.
        if (rpcCity != null && !RecSugUtil.isSameCityId(rpcCity, dataPair.rpcCity)) {
            setCityViewEditText(rpcCity.name)
            dataPair.rpcCity = rpcCity
            showCityLabel()
            if (resetAddress) {
                setRpcPoi(null)
            }
        }
    }

    /**
     * 外部设置文本信息
     * 第二个参数，是否关注通知
     */
    fun setAddressText(s: String?, focus: Boolean) {
        // Despite its name, focus only controls notification. With false, the next
        // afterTextChanged skips itemListener and then sets the flag back to true.
        notifyAddressChange = focus
        searchAddressEditTextErasable.setText(s)
    }

    /**
     * 选中全部快速进行输入
     */
    fun selectAllAddressText() {
        // Focus comes first so the selection applies in the field the user is about to type in.
        searchAddressEditTextErasable.requestFocus()
        Selection.selectAll(searchAddressEditTextErasable.text)
    }

    /**
     * 展示键盘
     */
    fun showKeyboardDelayed() {
        // The 100 ms post lets a focus request made just before take effect before showSoftInput
        // is asked for the keyboard.
        this.postDelayed({
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(searchAddressEditTextErasable, 0)
        }, 100L)
    }

    private fun setCityViewEditText(text: String?) {
        // The city name is shown after AddressUtil trims its suffix.
        textSelectCityView.text = AddressUtil.trimCitySuffix(context, text)
    }

    fun requestAddressFocus() {
        searchAddressEditTextErasable.requestFocus()
    }

    private fun setImageInView(dataPair: WayPointDataPair?) {
        if (dataPair != null) {
            // Type 1 and unknown types get the green dot, type 2 the orange dot, and type 5 the
            // delete icon when editable or the blue dot otherwise. Type 5 reuses the type 2 hint,
            // and unknown types keep their hint.
            when (dataPair.addressType) {
                1 -> {
                    imageView.setImageResource(R.drawable.poi_select_report_green_dot)
                    searchAddressEditTextErasable.hint = this.resources.getText(R.string.base_one_address_from)
                }
                2 -> {
                    searchAddressEditTextErasable.hint = this.resources.getText(R.string.base_one_address_to)
                    imageView.setImageResource(R.drawable.poi_select_report_orange_dot)
                }
                5 -> {
                    searchAddressEditTextErasable.hint = this.resources.getText(R.string.base_one_address_to)
                    if (dataPair.isEnableEdit) {
                        imageView.setImageResource(R.drawable.way_point_delete)
                    } else {
                        imageView.setImageResource(R.drawable.poi_select_report_blue_dot)
                    }
                }
                else -> {
                    imageView.setImageResource(R.drawable.poi_select_report_green_dot)
                }
            }
        }
    }

    fun updateAddressHint() {
        // Replaces the hints set by setImageInView with the way-point strings. Type 5 appends its
        // 1-based position in the parent, so the child at index 2 gets the hint followed by 3. The
        // row must be attached to a ViewGroup.
        when (dataPair.addressType) {
            1 -> searchAddressEditTextErasable.hint = this.resources.getText(R.string.poi_one_address_way_point_start_hint)
            2 -> searchAddressEditTextErasable.hint = this.resources.getText(R.string.poi_one_address_way_point_end_hint)
            5 -> {
                var index = this.getIndexFromParent() + 1
                searchAddressEditTextErasable.hint = resources.getString(R.string.poi_one_address_way_point_hint) + index
            }
            else -> {
            }
        }
    }

    fun updateAddButton(index: Int, allItemCount: Int) {
        // The add button shows only on the first row when there are at most two rows. For example,
        // index 0 with three rows hides it.
        if (index == 0 && allItemCount <= 2) {
            mButtonWayPointAdd.visibility = VISIBLE
        } else {
            mButtonWayPointAdd.visibility = GONE
        }
        // The right divider shows only beside a visible add button on row 0 while the address
        // field reports its icon visible.
        if (index == 0 && searchAddressEditTextErasable.iconVisible && mButtonWayPointAdd.visibility == VISIBLE) {
            rightDriverView.visibility = VISIBLE
        } else {
            rightDriverView.visibility = GONE
        }
    }

    private fun getIndexFromParent(): Int {
        val rootView = parent as ViewGroup
        return rootView.indexOfChild(this)
    }

    fun showCityLabelIfEnabled() {
        // Unlike showCityLabel, this respects showSelectCity taken from param at construction.
        if (showSelectCity) {
            textSelectCityView.visibility = VISIBLE
            cityDropView.visibility = VISIBLE
            searchCityEditTextErasable.visibility = GONE
        }
    }

    private val addressTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Forwards only when the flag is true and a listener exists. The reset after it limits
            // any suppression to a single change.
            if (notifyAddressChange && itemListener != null) {
                itemListener!!.onTextChanged(s, this@WayPointCityAndAddressContainerV6)
            }
            notifyAddressChange = true
        }
    }
    private val cityTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Same one-change suppression as the address watcher, but reported through
            // onAfterTextChanged.
            if (notifyCityChange && itemListener != null) {
                itemListener!!.onAfterTextChanged(s, this@WayPointCityAndAddressContainerV6)
            }
            notifyCityChange = true
        }
    }
    private val selectCityClickListener = View.OnClickListener {
        // Attached only in editable mode. It routes through WayPointLog.CityRouter with the
        // current city, then opens the inline city editor.
        WayPointLog.CityRouter.route(param, dataPair.rpcCity)
        showCityEditor()
    }

    val addressType: Int
        get() = dataPair.addressType

    val searchTargetAddress: RpcPoiBaseInfo?
        get() {
            // Prefers the poi's base info when it is non-empty. Otherwise it builds base info from
            // the city through AddressUtil.cityToPoiBaseInfo, even when rpcCity is null.
            if (dataPair.rpcPoi != null && dataPair.rpcPoi!!.isBaseInforNotEmpty) {
                targetAddressInfo = dataPair.rpcPoi!!.base_info
                return targetAddressInfo
            }
            targetAddressInfo = AddressUtil.cityToPoiBaseInfo(dataPair.rpcCity, context)
            return targetAddressInfo
        }
}
