/*
 * Hosts a waypoint picker: a header of per-stop city and address inputs, a bottom suggestion list,
 * a city picker and an optional complete button, and returns the filled stops to the caller as a
 * WayPointResult. Header events arrive through actionListener, which switches between the city
 * list and the address list and forwards queries to the bottom container. Picks from that list
 * arrive through poiSelectListener, which either opens a confirm page under request code 11135 or
 * writes the address into the focused header item. Direct fills run through setAddressToFocusItem
 * and refreshBottomState, which can end in setResultBack and finish. onCreate must complete before
 * any handler runs, since poiSelectParam and the views are lateinit.
 */
package com.sdk.address.waypointV6

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.sdk.util.ToastHelper
import com.sdk.address.AddressLauncher
import com.sdk.address.R
import com.sdk.address.address.AddressResult
import com.sdk.address.address.view.PoiAddressView
import com.sdk.address.city.view.CityFragment
import com.sdk.address.fastframe.BaseActivity
import com.sdk.address.fastframe.CollectionUtil
import com.sdk.address.util.AddressStates
import com.sdk.address.util.AddressUtil
import com.sdk.address.util.CommonPoiConverter
import com.sdk.address.util.RecSugUtil
import com.sdk.address.waypoint.enetity.WayPointResult
import com.sdk.address.waypointV6.callback.WayPointActionListener
import com.sdk.address.waypointV6.presenter.PoiSelectPresenter
import com.sdk.address.waypointV6.presenter.WayPointAddressPresenter
import com.sdk.address.waypointV6.track.WayPointTracker
import com.sdk.address.waypointV6.widget.PoiSelectListener
import com.sdk.address.waypointV6.widget.WayPointAddTipsViewV6
import com.sdk.address.waypointV6.widget.WayPointBottomAddressListContainerV6
import com.sdk.address.waypointV6.widget.WayPointCompleteViewV6
import com.sdk.address.waypointV6.widget.WayPointHeaderViewV6
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.PoiSelectPointPair
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.PoiApi
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.city.RpcCity
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.TipsInfo
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiLog2
import java.io.Serializable
import java.util.ArrayList

/**
 * Serves as the PoiAddressView for the presenter created in onCreate, so the presenter's callbacks
 * below land on the bottom list container; several interface methods have empty bodies.
 */
class WayPointActivityV6 : BaseActivity(), PoiAddressView {
    /**
     * Read from the ExtraAddressParam extra in onCreate and replaced as a whole when onNewIntent
     * arrives with request code 11180; methods that open other pages or start searches work on a
     * clone() rather than on this field.
     */
    lateinit var poiSelectParam: PoiSelectParam<*, *>
    /**
     * Kept apart from poiSelectParam so trackExit can test it for null: when the extra is missing,
     * onCreate returns before poiSelectParam is assigned, and reading that lateinit would throw.
     */
    private var extraParam: Serializable? = null
    lateinit var wayPointHeaderView: WayPointHeaderViewV6
    private lateinit var poiApi: PoiApi
    lateinit var bottomAddressListContainer: WayPointBottomAddressListContainerV6
    lateinit var cityFragment: CityFragment
    private lateinit var cityLayout: ViewGroup
    /**
     * Last text typed into the city filter, stored by onCityInput and sent with the city-selected
     * tracking event.
     */
    @JvmField
    var lastQuery: String? = null

    //选点交互事件中心
    private lateinit var wayPointPresenter: WayPointAddressPresenter
    private lateinit var cancelButton: TextView
    private lateinit var completeView: WayPointCompleteViewV6
    private var addTipsView: WayPointAddTipsViewV6? = null
    /**
     * Registered on the header in initViews; it routes header events to the city picker, the
     * bottom list or the completion path, writing only lastQuery and addressState.
     */
    private val actionListener: WayPointActionListener = object : WayPointActionListener {
        override fun onFocusChanged(hasFocus: Boolean, editText: EditText) {}
        override fun onSearchStart() {
            showAddressList()
        }

        /**
         * 城市筛选文字或者地址筛选文字变化
         *
         * @param type
         * @param query
         */
        override fun onCityInput(type: Int, query: String?) {
            //数据埋点 begin
            lastQuery = query
            WayPointTracker.logCityInput(poiSelectParam, query)

            //数据埋点 end
            if (cityFragment.isAdded) {
                // isAdded skips filtering until showCityList has committed the fragment; typing
                // before that only updates lastQuery and tracking.
                cityFragment.filterView(type, query)
            }
        }

        /**
         * 地址搜索变化
         */
        override fun onPoiSelected(adapterPosition: Int, param: PoiSelectParam<*, *>,
                                   query: String?) {
            // A null or empty query skips hiding the tips and the optional searchTextCallback, but
            // it is still passed on to searchAddress.
            if (query != null && query.isNotEmpty()) {
                showTipsHidden()
                val callback = param.searchTextCallback
                callback?.onSearchText(query, this@WayPointActivityV6,
                        param.addressType)
            }
            bottomAddressListContainer.searchAddress(adapterPosition, param, query)
        }

        // Cancelling the address search reopens the city picker instead of closing the page.
        override fun onCancel() {
            showCityList()
        }

        override fun onFocusLost() {
            showTipsHidden()
        }

        // Confirm completes only when every header item is filled: the state becomes COMPLETE and
        // refreshBottomState(true) either restyles the complete button or returns the result;
        // otherwise focus moves to the first empty item.
        override fun onConfirmClicked() {
            if (wayPointHeaderView.isAllFilled()) {
                addressState = AddressStates.COMPLETE
                refreshBottomState(true)
                RecSugUtil.hideKeyboard(this@WayPointActivityV6, wayPointHeaderView)
            } else {
                wayPointHeaderView.focusFirstEmptyItem()
            }
        }
    }

    /**
     * 点击选点列表的地址，进入地址确认页
     *
     * @param startAddress
     * @param operation
     */
    fun enterPoiConfirmPage(startAddress: RpcPoi?, operation: String, addressSource: String) {
        // Builds the request from a clone of poiSelectParam with the search callback cleared and
        // the picked POI as the end pair, then opens the confirm page with request code 11135;
        // onActivityResult turns that page's result into a focused-item fill.
        PoiLog2.log("WayPointActivityV6", "enterPoiConfirmPage =="
                + if (startAddress != null && startAddress.isBaseInforNotEmpty) startAddress.toString() else "null")
        val param = poiSelectParam.clone()
        param.searchTextCallback = null
        val endAddress = PoiSelectPointPair(startAddress)
        param.endPoiAddressPair = endAddress
        AddressLauncher.getInstance(applicationContext).openDestinationConfirm(this, param, 11135, operation, addressSource)
    }

    /**
     * For callers that have already prepared the param, such as onTextInput; it opens the same
     * confirm page under the same code 11135 without changing the param.
     */
    fun enterPoiConfirmPage(param: PoiSelectParam<*, *>, operation: String, addressSource: String) {
        PoiLog2.log("WayPointActivityV6", "enterPoiConfirmPage--- operation==$operation")
        AddressLauncher.getInstance(applicationContext).openDestinationConfirm(this, param, 11135, operation, addressSource)
    }

    private val poiSelectListener: PoiSelectListener = object : PoiSelectListener {
        /**
         * 从地址列表中选择了地址，可进入确认页时进入地址确认界面，否则直接设置给当前焦点
         *
         * @param address:          地址RpcPoi
         * @param isRecommendPoint: 是否是推荐地点
         */
        override fun onPoiSelected(address: RpcPoi?, isRecommendPoint: Boolean) {
            // The confirm page opens only when extend_info exists and
            // enableEnterConfirmDropOffPage equals 1; a null address, a missing extend_info or any
            // other flag value fills the focused item directly. isRecommendPoint chooses both the
            // operation tag for the confirm page and the REC or SUG source type for a direct fill.
            if (address?.extend_info != null) {
                if (address.extend_info!!.enableEnterConfirmDropOffPage == 1) {                    //可以跳转到一键下单页面
                    enterPoiConfirmPage(address, if (isRecommendPoint) "rec_map_choose_t" else "sug_map_choose_t", "n")
                } else {            //不能跳转到一键下单页面
                    setAddressToFocusItem(address, if (isRecommendPoint) WayPointDataPair.REC_SOUREC_TYPE else WayPointDataPair.SUG_SOUREC_TYPE)
                }
            } else {               //不能跳转到一键下单页面
                setAddressToFocusItem(address, if (isRecommendPoint) WayPointDataPair.REC_SOUREC_TYPE else WayPointDataPair.SUG_SOUREC_TYPE)
            }
        }

        // Opens the confirm page with an end pair derived from the focused header item, comparing
        // that item against mainCity, which is the start POI's base_info converted to a city.
        override fun onTextInput(entranceType: String) {
            val discoverPoiParam = poiSelectParam.clone()
            discoverPoiParam.searchTextCallback = null
            val listener = wayPointHeaderView.currentFocusCityAddressItem
            val currentItemDataPair = listener?.dataPair
            //当前上车点所在城市
            val mainCity = AddressUtil.poiBaseInfoToCity(discoverPoiParam.startPoiAddressPair.rpcPoi.base_info)
            // Three cases: if the focused item has a non-empty POI or its city matches the start
            // city, the empty body falls through to the copy below; if only a different city is
            // set, a POI built from that city becomes the end with addressType 1 and the method
            // returns; if neither holds, it also falls through to the copy.
            if (currentItemDataPair!!.rpcPoi != null && currentItemDataPair.rpcPoi!!.isBaseInforNotEmpty || currentItemDataPair.rpcCity != null && AddressUtil.isSameCity(currentItemDataPair.rpcCity, mainCity)) {
                //表示POI不为空或者所在城市与上车点一致，这中情况正常获取坐标
            } else if (currentItemDataPair.rpcCity != null) {
                //所在城市与上车点不一致时，以该城市作为终点进入确认页
                val endPoiPair = PoiSelectPointPair()
                val rpcPoi = RpcPoi()
                rpcPoi.base_info = AddressUtil.cityToPoiBaseInfo(currentItemDataPair.rpcCity, this@WayPointActivityV6)
                endPoiPair.rpcPoi = rpcPoi
                endPoiPair.addressType = 1
                discoverPoiParam.endPoiAddressPair = endPoiPair
                enterPoiConfirmPage(discoverPoiParam, entranceType, "o")
                return
            }
            // 终点
            val dataPair = wayPointHeaderView.currentFocusCityAddressItem!!.dataPair
            // Copies the focused item's poi, city and type into a new pair, so the confirm page
            // receives a separate pair object rather than the header's dataPair.
            val endPoiPair = PoiSelectPointPair()
            endPoiPair.rpcPoi = dataPair.rpcPoi
            endPoiPair.rpcCity = dataPair.rpcCity
            endPoiPair.addressType = dataPair.addressType
            discoverPoiParam.endPoiAddressPair = endPoiPair
            enterPoiConfirmPage(discoverPoiParam, entranceType, "o")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //getIntent()不存在的时候的处理策略
        val intent = intent
        if (intent != null) {
            extraParam = intent.getSerializableExtra("ExtraAddressParam")
            // A missing param or a missing start POI closes the page through super_finish, which
            // skips the slide-out, before any view or presenter is created.
            if (extraParam == null) {
                super_finish()
                return
            }
            poiSelectParam = extraParam as PoiSelectParam<*, *>
            WayPointTracker.logStart(poiSelectParam)
            //代码健壮性处理策略
            if (poiSelectParam.startPoiAddressPair == null
                    || poiSelectParam.startPoiAddressPair.rpcPoi == null) {
                PoiLog2.log("WayPointActivityV6", "mPoiSelectParam.startPoiAddressPair ==null")
                super_finish()
                return
            }
            // When both fields hold the very same object, the search target is replaced by its
            // clone(), so the two fields no longer share one instance.
            if (poiSelectParam.currentAddress != null && poiSelectParam.currentAddress === poiSelectParam.searchTargetAddress) {
                poiSelectParam.searchTargetAddress = poiSelectParam.currentAddress.clone()
            }
            //初始化存储参数
            setToolbarVisibility(View.GONE)
            // The API and the presenter are both created with the param's isGlobalRequest flag.
            poiApi = PoiBaseApiFactory.create(this, poiSelectParam.isGlobalRequest)
            // The presenter receives this activity as its view, so its results come back through
            // the overrides further down.
            wayPointPresenter = PoiSelectPresenter(
                    poiSelectParam.isGlobalRequest, applicationContext, this)
            setContentView(R.layout.activity_way_point_v6)
            contentLayout!!.setBackgroundColor(resources.getColor(R.color.poi_select_content_view_bg_color))
            // initViews has to follow setContentView because it looks up every child view by id.
            initViews()
        }
        // Both receivers use the application's LocalBroadcastManager and are unregistered in
        // onDestroy; the first updates the home and company entries, and the second closes the
        // page.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(companyHomeReceiver,
                IntentFilter("sdk_address_update_company_address"))
        //监听广播，结束当前的页面
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(finishReceiver,
                IntentFilter("sdk_address_finish_sug_activity"))
    }

    /**
     * With code 11180, the incoming param replaces poiSelectParam and its query is written into
     * the focused item, fully selected, with the keyboard shown; with 11190, the focused item is
     * cleared and the keyboard shown. Any other code, including the default 0 when the extra is
     * missing, only plays the slide-in animation.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val requestCode = intent.getIntExtra("poi_confirm_to_sug_request_code_extra", 0)
        if (requestCode == 11180) {
            val param = intent.getSerializableExtra("ExtraAddressParam") as PoiSelectParam<*, *>
            poiSelectParam = param
            val query = poiSelectParam.query
            wayPointHeaderView.currentFocusCityAddressItem!!.setAddressText(query, true)
            wayPointHeaderView.currentFocusCityAddressItem!!.selectAllAddressText()
            wayPointHeaderView.currentFocusCityAddressItem!!.showKeyboardDelayed()
        }
        if (requestCode == 11190) {
            wayPointHeaderView.currentFocusCityAddressItem!!.setAddressText("", true)
            wayPointHeaderView.currentFocusCityAddressItem!!.showKeyboardDelayed()
        }
        // Plays on every new intent and matches the right-side slide-out that finish() applies.
        val open_out = AnimationUtils.loadAnimation(applicationContext, R.anim.poi_one_address_right_in_no_alpha) //页面从右侧滑入
        val w = window
        w.decorView.findViewById<View>(android.R.id.content).startAnimation(open_out)
    }

    /**
     * Normal closes pass through here and get a right slide-out as the exit transition;
     * super_finish calls the base finish directly to close without it.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.poi_one_address_right_out) //页面往右滑出
    }

    override fun onDestroy() {
        super.onDestroy()
        // The exit log uses endPoi as setResultBack last set it, or null if no result was ever
        // built.
        trackExit()
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(companyHomeReceiver)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(finishReceiver)
    }

    private fun trackExit() {
        if (extraParam == null) {
            return
        }
        var startRpcPoi: RpcPoi? = null
        // The start POI is logged only when the start pair reports itself non-empty; otherwise
        // null is sent.
        if (poiSelectParam.isStartPoiAddressPairNotEmpty) {
            startRpcPoi = poiSelectParam.startPoiAddressPair.rpcPoi
        }
        WayPointTracker.logExit(poiSelectParam, startRpcPoi, endPoi)
    }


    /**
     * 选点结果中的终点
     */
    private var endPoi: RpcPoi? = null
    /**
     * Results without data, or with anything other than RESULT_OK, are ignored. Code 11135 comes
     * from the confirm page; its chosen POI fills the focused item with an empty source type and
     * passes through the same duplicate check and completion rules as a list pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        if (11135 == requestCode) {
            val rpcPoi = data.getSerializableExtra("poi_confirm_map_select_address") as RpcPoi?
            //地图页点击选的地址给到选点页面，此时需要定位地址文字，并添加
            setAddressToFocusItem(rpcPoi, "")
        } else {
            // For 11, the converted address is named with the company string and passed to
            // removeCommonPoi, which stores it as the list's company address. For 10, it is named
            // with the home string and passed to addCommonPoi, which stores it as the home
            // address.
            val result = data.getSerializableExtra("ExtraAddressResult") as AddressResult?
            if (11 == requestCode) {
                val address = CommonPoiConverter.convert(result?.address)
                address.name = getString(R.string.poi_one_address_company)
                removeCommonPoi(address)
            } else if (10 == requestCode) {
                val home = CommonPoiConverter.convert(result?.address)
                home.name = getString(R.string.poi_one_address_home)
                addCommonPoi(home)
            }
        }
    }

    /**
     * 初始化View，绑定事件：
     * 1. 选点面板View：
     * mWayPointHeaderViewV6
     * mBottomAddressListContainer
     * mCityLayout:城市选择器
     * 2. 按钮：
     * way_point_cancel_button 退出当前页面
     * way_point_complete_view 确定选点
     */
    private fun initViews() {
        //绑定事件，取消添加途经点
        cancelButton = findViewById(R.id.way_point_cancel_button)
        // Cancel bypasses finish(), so it closes through super_finish with a fade-out instead of
        // the slide-out.
        cancelButton.setOnClickListener {
            WayPointTracker.logCancel(poiSelectParam)
            this@WayPointActivityV6.super_finish()
            overridePendingTransition(0, R.anim.poi_one_address_alpha_out)
        }
        //退出当前页面
        findViewById<View>(R.id.way_point_back_view).setOnClickListener {
            // Back closes through finish() with the slide-out and sets no result itself, so the
            // caller receives whatever setResult last stored.
            WayPointTracker.logBack(poiSelectParam)
            finish()
        }
        //点击完成按钮
        completeView = findViewById<WayPointCompleteViewV6>(R.id.way_point_complete_view)
        // The view's complete flag decides the outcome: when it is set, the current pairs are
        // returned and the page closes; otherwise a toast asks for a place. The pair list is
        // logged in both branches.
        completeView.setOnClickListener(View.OnClickListener { view ->
            if ((view as WayPointCompleteViewV6).complete) {
                WayPointTracker.logComplete(wayPointHeaderView.getWayPointPairList())
                setResultBack(wayPointHeaderView.getWayPointPairList())
                finish()
            } else {
                WayPointTracker.logComplete(wayPointHeaderView.getWayPointPairList())
                ToastHelper.showShortToast(this@WayPointActivityV6,
                        this@WayPointActivityV6.getString(R.string.way_point_toast_input_place))
                return@OnClickListener
            }
        })
        wayPointHeaderView = findViewById<WayPointHeaderViewV6>(R.id.way_point_header_view_title)
        wayPointHeaderView.setPoiSelectHeaderViewListener(actionListener)
        bottomAddressListContainer = findViewById(R.id.way_point_bottom_address_list_view)
        // The bottom container receives the activity, the presenter and poiSelectListener, so its
        // picks come back through poiSelectListener.onPoiSelected.
        bottomAddressListContainer.setWayPointActivity(this)
        bottomAddressListContainer.setWayPointAddressPresenter(wayPointPresenter)
        bottomAddressListContainer.addressSelectedListener = poiSelectListener

        bottomAddressListContainer.setPoiSelectParam(poiSelectParam)
        cityLayout = findViewById<ViewGroup>(R.id.way_point_layout_city_list)
        // The fragment is only configured here; it is attached to the city layout each time
        // showCityList runs.
        cityFragment = CityFragment()
        cityFragment.setNeedDisplayCityTopTab(poiSelectParam.isNeedEnableClickCityTopTab)
        cityFragment.setProductId(poiSelectParam.productid)
        cityFragment.setFirstClassCity(poiSelectParam.showAllCity)
        cityFragment.setGatherHotCity(false)
        cityFragment.setShowCityIndexControlView(poiSelectParam.isShowCityIndexControlView)
        cityFragment.setCitySelectedListener(object : CityFragment.CitySelectedListener {
            override fun onCitySelected(city: RpcCity?) {
                // A null city is logged with an empty name and leaves the item's city unchanged,
                // but focus still moves to the address field and refreshBottomState(false) makes
                // the bottom list visible again.
                val cityName = if (city == null) "" else city.name
                WayPointTracker.logCitySelected(poiSelectParam, cityName, lastQuery)
                if (city != null) {
                    wayPointHeaderView.currentFocusCityAddressItem!!.setRpcCity(city, true)
                }
                wayPointHeaderView.currentFocusCityAddressItem!!.requestAddressFocus()
                refreshBottomState(false)
            }
        })
        val currentAddress = poiSelectParam.currentAddress
        // setCity is called only when currentAddress is present.
        if (currentAddress != null) {
            cityFragment.setCity(currentAddress.city)
        }
        wayPointHeaderView.setPoiSelectParam(poiSelectParam)
        // The tips footer starts hidden, and showWayPointTips then adds the guide bubble if the
        // param asks for it.
        setFooterVisible(false)
        showWayPointTips()
    }

    /**
     * 展示tips
     */
    private fun showWayPointTips() {
        //需要展示引导气泡
        if (!poiSelectParam.isShowWayPointNewGuidebubble) {
            // Without the guide flag, addTipsView stays null and showTipsHidden does nothing.
            return
        }
        addTipsView = WayPointAddTipsViewV6(this)
        addTipsView?.closeView?.setOnClickListener(View.OnClickListener {
            WayPointTracker.logCloseTips()
            showTipsHidden()
        })
        // The view's own layout params are treated as RelativeLayout params and given a BELOW rule
        // on the header id, which places the bubble directly under the header in the poi select
        // container.
        val layoutParams = addTipsView?.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.BELOW, wayPointHeaderView.id)
        addTipsView?.setLayoutParams(layoutParams)
        val viewGroup = findViewById<View>(R.id.way_point_poi_select_view) as ViewGroup
        viewGroup.addView(addTipsView)
        WayPointTracker.logShowTips()
    }

    /**
     * 隐藏引导tips
     */
    fun showTipsHidden() {
        // Acts only when the bubble exists and has a parent; it is set to GONE rather than
        // removed, so later calls are harmless.
        if (addTipsView != null && addTipsView!!.parent != null) {
            addTipsView!!.visibility = View.GONE
        }
    }

    /**
     * Holds AddressStates values: CITY_LIST set by showCityList, ADDRESS_LIST set by showRecSug
     * and showContentView, and COMPLETE set by onConfirmClicked and setAddressToFocusItem; it is
     * -1 before any of these run.
     */
    @JvmField
    var addressState = -1

    /**
     * @param pressed  true 完成选点
     * false 未完成
     */
    fun refreshBottomState(pressed: Boolean) {
        // The bottom list becomes visible in every case. If a complete button is configured and
        // showing, pressed selects its normal style, not pressed selects its enabled style, and
        // the page stays open. Otherwise, pressed returns the pairs and finishes, and not pressed
        // does nothing more.
        bottomAddressListContainer.setVisible(true)
        if (poiSelectParam.isShowWayPointCompleteButton) {
            if (completeView.isShowing) {
                if (pressed) {
                    completeView.setNormalStyle()
                } else {
                    completeView.setEnabledStyle()
                }
            } else {
                if (pressed) {
                    setResultBack(wayPointHeaderView.getWayPointPairList())
                    finish()
                }
            }
        } else {
            if (pressed) {
                setResultBack(wayPointHeaderView.getWayPointPairList())
                finish()
            }
        }
    }

    /**
     * 点击选点列表，或者地图确定上下车点，给WayPintHeaderViewV6设置上端坐标值,并刷新界面
     *
     * @param address 地址信息
     */
    fun setAddressToFocusItem(address: RpcPoi?, operationType: String) {
        //先获取当前焦点
        val currentFocusCityAddressItem = wayPointHeaderView.currentFocusCityAddressItem
        // When isAdjacentToPoi reports the address, a duplicate toast is shown and nothing is
        // written, so the focused item keeps its previous value.
        val duplicate = wayPointHeaderView.isAdjacentToPoi(address)
        if (duplicate) {
            showToastError(getString(R.string.poi_one_address_way_point_duplicate_toast))
            return
        }
        // The POI and source type are written before the filled check, so isAllFilled already sees
        // the new value.
        currentFocusCityAddressItem!!.setRpcPoi(address)

        //给当前焦点设置地址
        currentFocusCityAddressItem.setAddressSourceType(operationType)
        PoiLog2.log("WayPointActivityV6", "setAddressToFocusItem ==" + if (address == null) "null" else address.toString())
        //判断是否全部已填写
        if (wayPointHeaderView.isAllFilled()) {
            if (wayPointHeaderView.hasWayPoints()) {
                if (poiSelectParam.isShowWayPointCompleteButton) {
                    addressState = AddressStates.COMPLETE
                    //当前EditText 失去焦点
                    currentFocusCityAddressItem.searchAddressEditTextErasable!!.clearFocus()
                    refreshBottomState(true)
                    RecSugUtil.hideKeyboard(this, wayPointHeaderView)
                    return
                }
            }
            //直接回传选点结果
            setResultBack(wayPointHeaderView.getWayPointPairList())
            finish()
        } else {
            wayPointHeaderView.focusFirstEmptyItem()
        }
    }

    /**
     * Sets the result without finishing; callers call finish() afterwards. endPoi, which is read
     * only by trackExit, becomes the POI of the first pair with addressType 2, or null if no pair
     * matches.
     */
    fun setResultBack(pairList: ArrayList<WayPointDataPair>) {
        val rpcPoi = pairList.firstOrNull {
            it.addressType == 2
        }
        endPoi = rpcPoi?.rpcPoi
        val resultIntent = Intent()
        val result = WayPointResult()
        result.results = pairList
        // Starts the search-target update before the result intent is set.
        updateSearchTarget(pairList)
        resultIntent.putExtra("ExtraWayPointResult", result as Serializable)
        setResult(RESULT_OK, resultIntent)
        PoiLog2.log("WayPointActivityV6", "setResultBack to Car ==" + AddressUtil.waypointsToString(pairList))
    }

    /**
     * Does nothing without a managerCallback or with an empty list. Otherwise it treats the last
     * pair as the end and sets the start's base_info as searchTargetAddress on a clone. The search
     * runs only if a target exists and the last pair has a non-empty POI with addressType 2; a
     * last pair of any other type starts no request.
     */
    private fun updateSearchTarget(pairList: ArrayList<WayPointDataPair>) {
        if (poiSelectParam.managerCallback == null) {//没有回调，不需要更新
            return
        } else if (CollectionUtil.isEmpty(pairList)) {//没有数据，不需要更新
            return
        }
        val startRpcPoiPair = poiSelectParam.startPoiAddressPair
        val endRpcPoiPair = pairList[pairList.size - 1]
        val param = poiSelectParam.clone()
        //1.将出发地坐标当做起点
        if (startRpcPoiPair != null && startRpcPoiPair.rpcPoi != null && startRpcPoiPair.rpcPoi.base_info != null) {
            param.searchTargetAddress = startRpcPoiPair.rpcPoi.base_info
        }
        //2.为搜索终点坐标赋值
        if (param.searchTargetAddress != null && endRpcPoiPair.rpcPoi != null && endRpcPoiPair.rpcPoi.isBaseInforNotEmpty && endRpcPoiPair.addressType == 2) {
            param.addressType = endRpcPoiPair.addressType //终点类型
            val poiBaseInfo = endRpcPoiPair.rpcPoi.base_info
            requestPoiBase(param, poiBaseInfo)
        }
    }

    /**
     * 发起搜索更新搜索坐标的请求
     *
     * @param inputParam
     */
    private fun requestPoiBase(inputParam: PoiSelectParam<*, *>, poiBaseInfo: RpcPoiBaseInfo) {
        // Calls searchPoi on the cloned param with a null callback, so this class does not handle
        // the response.
        if (inputParam.isGlobalRequest) {
            poiApi.searchPoi(inputParam, null)
        } else {
            poiApi.searchPoi(inputParam, null)
        }
    }

    override fun showLoading() {
        bottomAddressListContainer.showErrorView()
    }

    override fun setEmptyVisible(visible: Boolean) {
        if (visible) bottomAddressListContainer.showNoResult()
    }

    /**
     * Switches the state to ADDRESS_LIST and passes the server flag, the rec/sug type and the list
     * unchanged to the bottom container.
     */
    override fun showRecSug(flagFromServer: Boolean, trackParameterForChild: RpcRecSug.RecSugType?, information: ArrayList<RpcPoi>?) {
        addressState = AddressStates.ADDRESS_LIST
        bottomAddressListContainer.updateAddressList(flagFromServer, trackParameterForChild, information)
    }

    override fun showContentView() {
        addressState = AddressStates.ADDRESS_LIST
        bottomAddressListContainer.showContentList()
    }

    /**
     * withMoreData is passed unchanged to updateSugBottomEntry.
     */
    override fun setLoadMore(withMoreData: Boolean) {
        bottomAddressListContainer.updateSugBottomEntry(withMoreData)
    }

    override fun addCommonPoi(poi: RpcCommonPoi?) {
        bottomAddressListContainer.setHomeAddress(poi)
    }

    override fun removeCommonPoi(poi: RpcCommonPoi?) {
        bottomAddressListContainer.setCompanyAddress(poi)
    }

    override fun setRefreshing(needRefreshCommonAddress: Boolean) {
        bottomAddressListContainer.setCommonAddressViewShow(needRefreshCommonAddress)
    }

    override fun showTips(tipsInfo: TipsInfo?) {
        bottomAddressListContainer.setAddressSugTips(tipsInfo)
    }

    override fun showResult(success: Boolean, errMsg: String?) {
        bottomAddressListContainer.showErrorMessage(errMsg)
    }

    override fun hideLoading() {
        bottomAddressListContainer.showNoResult()
    }

    override fun clearList() {
        bottomAddressListContainer.showReportDialog()
    }

    override fun setFooterVisible(visible: Boolean) {
        bottomAddressListContainer.setTipsLayoutViewShow(visible)
    }

    /**
     * Hides the tips, sets the state to CITY_LIST, hides the bottom list and shows the city
     * layout, then configures the fragment and commits it into that layout.
     */
    fun showCityList() {
        showTipsHidden()
        addressState = AddressStates.CITY_LIST
        bottomAddressListContainer.setVisible(false) // 选点列表不可见, 城市列表和搜索列表设置为可见
        cityLayout.visibility = View.VISIBLE
        val type = poiSelectParam.addressType
        // For addressType 3 or 4, the picker uses product id -1, gathers hot cities and clears its
        // city list. Any other type uses the param's product id and either the param's cities or,
        // when those are empty, a refresh.
        if (type == 3 || poiSelectParam.addressType == 4) {
            cityFragment.setProductId(-1)
            cityFragment.setGatherHotCity(true)
            cityFragment.cities = null
        } else {
            cityFragment.setProductId(poiSelectParam.productid)
            cityFragment.setGatherHotCity(false)
            if (!CollectionUtil.isEmpty(poiSelectParam.cities)) {
                cityFragment.setCities(poiSelectParam.cities as ArrayList<RpcCity>)
            } else {
                //城市补全, 如果当前的查询是空字符串就刷新数据
                val input1 = wayPointHeaderView.currentFocusCityAddressItem
                // If the focused city field is already empty, the filter runs again with an empty
                // query for the item's addressType; otherwise the field's text is set to empty
                // instead.
                if (input1!!.searchCityEditTextErasable.text.toString().isEmpty()) {
                    val cityQuery = wayPointHeaderView.currentFocusCityAddressItem!!.dataPair.addressType
                    cityFragment.filterView(cityQuery, "")
                } else {
                    wayPointHeaderView.currentFocusCityAddressItem!!.searchCityEditTextErasable.setText("")
                }
            }
        }
        val manager = supportFragmentManager
        // Skipped once the fragment manager is destroyed. commitAllowingStateLoss allows the
        // commit even after state has been saved, and replace puts the same fragment back in place
        // on repeated calls.
        if (!manager.isDestroyed) {
            manager.beginTransaction()
                    .replace(R.id.way_point_layout_city_list, cityFragment)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Reverses the visibility changes of showCityList but leaves addressState and the tips
     * unchanged.
     */
    fun showAddressList() {
        cityLayout.visibility = View.GONE
        bottomAddressListContainer.setVisible(true)
    }

    fun updateListItem(position: Int, address: RpcPoi) {}

    fun showMessage(message: String?) {}

    fun updatePoiList(list: ArrayList<RpcPoi>?) {}

    fun setSelection(position: Int) {}

    override fun loadContentView(bundle: Bundle) {}

    override fun showError(error: String?) {
        bottomAddressListContainer.showErrorMessage(error)
    }

    /**
     * Lists delivered this way are shown with the server flag set to true and no rec/sug type.
     */
    override fun showPoiList(list: ArrayList<RpcPoi>?) {
        bottomAddressListContainer.updateAddressList(true, null, list)
    }

    override fun updatePoi(i: Int, poi: RpcPoi?) {}

    override fun removePoi(i: Int) {}

    /**
     * Type 1 sends the broadcast POI to addCommonPoi, type 2 sends it to removeCommonPoi, and any
     * other value, including the default -1 when the extra is missing, is ignored. Exceptions from
     * the cast or the update are caught and printed, not rethrown.
     */
    private val companyHomeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("sdk_address_update_company_address" == intent.action) {
                try {
                    val rpcPoi = intent.getSerializableExtra("address") as RpcCommonPoi?
                    val type = intent.getIntExtra("type", -1)
                    if (type == 1) {
                        addCommonPoi(rpcPoi)
                    } else if (type == 2) {
                        removeCommonPoi(rpcPoi)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    //广播，结束当前页面
    private val finishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Closes through super_finish, so a close triggered by broadcast has no slide-out
        // transition.
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && "sdk_address_finish_sug_activity" == intent.action) {
                try {
                    super_finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Calls the base finish directly and bypasses this class's finish override and its transition;
     * it is used for the early exits in onCreate, the cancel button and the finish broadcast.
     */
    private fun super_finish() {
        super.finish()
    }

    companion object
}
