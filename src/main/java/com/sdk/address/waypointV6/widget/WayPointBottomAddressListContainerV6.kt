/*
 * A bottom panel for picking a waypoint address: it shows a header with home, company and drag-map
 * shortcuts, a list of recommended or suggested POIs, and progress, empty and error states that
 * replace one another. Queries enter through searchAddress, are debounced on a main-thread
 * Handler, and reach the presenter as recommend for a blank query or as suggest otherwise. The
 * presenter's results come back through updateAddressList, showNoResult or showErrorMessage.
 * Clicks on list items and header shortcuts are logged and forwarded to addressSelectedListener,
 * or open login, custom-address or report pages on the hosting activity. setWayPointActivity and
 * setPoiSelectParam must be called before clicks or searches, since both fields are lateinit and
 * those paths read them.
 */
package com.sdk.address.waypointV6.widget

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.didi.sdk.keyreport.ReportEntry
import com.didi.sdk.map.language.LocaleCodeHolder
import com.sdk.address.AddressLauncher
import com.sdk.address.R
import com.sdk.address.ViewStash
import com.sdk.address.address.AddressException
import com.sdk.address.address.DidiAddressTheme
import com.sdk.address.address.view.FooterViewManager
import com.sdk.address.address.view.PoiSelectAdapter
import com.sdk.address.address.widget.CommonAddressViewV6
import com.sdk.address.report.AddressReporter
import com.sdk.address.report.ReportDialog
import com.sdk.address.report.ReportPoiActivity
import com.sdk.address.report.ReportReasonAdapter
import com.sdk.address.util.AddAddressUtil
import com.sdk.address.util.CommonPoiConverter
import com.sdk.address.util.FastClickBlocker
import com.sdk.address.util.MapApolloConfig
import com.sdk.address.waypointV6.WayPointActivityV6
import com.sdk.address.waypointV6.presenter.WayPointAddressPresenter
import com.sdk.address.waypointV6.track.WayPointLog
import com.sdk.address.widget.EmptyView
import com.sdk.address.widget.TouchListView
import com.sdk.poibase.AddressParamConverter
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.CommonAddressControlType
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.TipsInfo
import java.io.Serializable

class WayPointBottomAddressListContainerV6 @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Set when a new list arrives and subtracted from the click time to give the duration logged
     * with each POI click.
     */
    var requestTime: Long = 0
    private lateinit var mAddressProgressLayout: ViewGroup
    private lateinit var mHandler: Handler

    private lateinit var wayPointActivityV6: WayPointActivityV6
    private lateinit var mAddressContentListView: TouchListView
    private lateinit var mErrorAddressEmptyView: EmptyView<*>
    private lateinit var mHeaderCommonAddressView: CommonAddressViewV6
    private lateinit var mCommonAddressLayout: ViewGroup
    private lateinit var mTipsLayout: ViewGroup
    private lateinit var mContentListAdapter: PoiSelectAdapter
    private var presenter: WayPointAddressPresenter? = null
    private lateinit var mPoiSelectParam: PoiSelectParam<*, *>
    private lateinit var mSugTipView: TextView
    private lateinit var mSugTipLine: View
    private var extraView: View? = null // 自定义bottom布局
    /**
     * Time of the previous scheduleSearch call, used only to decide whether the next search is
     * sent at once or delayed.
     */
    private var lastQueryTime: Long = 0
    private val poiItemListener = PoiItemSelectListener()

    var addressSelectedListener: PoiSelectListener? = null
    /**
     * Last list passed to updateAddressList; the report dialog's wrong-address path sends it to
     * ReportPoiActivity.
     */
    var addresses: ArrayList<RpcPoi>? = null

    // 错误信息的点击
    private lateinit var mWrongReportView: View
    /**
     * Footer shown under suggestion results; it and mWrongReportView are managed by viewTracker
     * under separate keys.
     */
    private var sugBottomMapEntranceView: View? = null
    private var viewTracker: FooterViewManager? = null

    fun setWayPointActivity(wayPointActivityV6: WayPointActivityV6) {
        this.wayPointActivityV6 = wayPointActivityV6
    }

    init {
        initViews()
    }

    private fun initViews() {
        // Inflating with this as root attaches the layout directly, so the findViewById calls
        // below search it.
        val contentView = LayoutInflater.from(context).inflate(R.layout.way_point_bottom_addrsss_list_container_v6, this)
        // Inflated without a parent so updateWrongReportEntry can attach it later as a list
        // footer.
        mWrongReportView = LayoutInflater.from(context).inflate(R.layout.poi_one_address_need_report, null, false)
        mAddressProgressLayout = findViewById(R.id.way_point_layout_progress) as ViewGroup
        mErrorAddressEmptyView = findViewById(R.id.way_point_empty_view_error) as EmptyView<*>
        // The add-address action in the empty view opens the report page in add-new mode, built
        // from the current mPoiSelectParam; address selection from it is ignored.
        mErrorAddressEmptyView.setEmptyAddressListener(object : EmptyView.EmptyAddressListener<Any?> {
            override fun onAddClick() {
                AddressReporter.openReportPage(
                    wayPointActivityV6,
                    AddressParamConverter.toAddressParam(mPoiSelectParam),
                    ReportEntry.DetailPageType.TYPE_ADD_NEW,
                    null
                )
            }

            override fun onAddressSelect(address: Any?) {}
        })
        mAddressContentListView = contentView.findViewById<View>(R.id.way_point_list_content) as TouchListView
        // Inflated against the list for layout params but not attached; updateSugBottomEntry adds
        // it as a footer when needed.
        sugBottomMapEntranceView = LayoutInflater.from(context).inflate(R.layout.poi_one_address_sug_map_select_entrance, mAddressContentListView, false)
        val headerView =
            LayoutInflater.from(context).inflate(R.layout.poi_one_address_address_list_header_view_v6, mAddressContentListView, false) as ViewGroup
        mCommonAddressLayout = headerView.findViewById(R.id.layout_common_address_header) as ViewGroup
        mHeaderCommonAddressView = headerView.findViewById(R.id.common_address_header) as CommonAddressViewV6
        mTipsLayout = headerView.findViewById(R.id.layout_tips) as ViewGroup
        mSugTipView = headerView.findViewById(R.id.sug_tips) as TextView
        // The bottom view stashed for the hosting screen is looked up by that screen's hashCode,
        // the index the stash is bound to for it.
        extraView = ViewStash.getInstance().getBottomView(context.hashCode())
        // A view can have only one parent, so the stashed view is inserted at the top of the
        // header only while it is still detached, and it starts hidden.
        if (extraView?.parent == null) {
            extraView?.apply {
                visibility = GONE
                headerView.addView(extraView, 0)
            }
        }
        mSugTipLine = headerView.findViewById(R.id.sug_tips_line)
        initHeaderListeners()
        // The header is added before initListAdapter sets the adapter, an order older platform
        // versions require for ListView headers.
        mAddressContentListView.addHeaderView(headerView)
        initListAdapter()
        // Bound to the main looper, so the debounced searchPoi call runs on the UI thread whoever
        // called scheduleSearch.
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == MSG_WHAT_SCHEDULE_SEARCH) {
                    // Only scheduleSearch posts this what, and it stores the query in obj; a null
                    // query is passed on as null and asks for recommendations.
                    val query = msg.obj as String?
                    searchPoi(true, query)
                }
            }
        }
        // Created after the header is attached, so the footers it manages sit below the header and
        // the list items.
        viewTracker = FooterViewManager(mAddressContentListView)
    }

    private fun initHeaderListeners() {
        // Home shortcut: a fast repeat click is dropped, and without a login token the manager
        // page opens. A saved home address is logged and handed to the listener as a non-search
        // selection. Otherwise a clone of the param opens the select page.
        mHeaderCommonAddressView.setHomeClickListener(OnClickListener {
            if (FastClickBlocker.isFastClick()) {
                return@OnClickListener
            }
            val callback = mPoiSelectParam.getUserInfoCallback
            if (TextUtils.isEmpty(callback.token)) {  // 用户未登录,进入地址管理页
                openManagerPage()
                return@OnClickListener
            }
            val homeAddress = mHeaderCommonAddressView.homeAddress
            if (homeAddress != null) { // 首页-是否有常用地址
                WayPointLog.trackHomeClick(mPoiSelectParam, homeAddress)
                addressSelectedListener?.onPoiSelected(CommonPoiConverter.toRpcPoi(homeAddress), false)
            } else { // 无,进入自定义页
                // The settings below are applied to the clone, not to mPoiSelectParam; request
                // code 10 sets this result apart from the company path, which uses 11 with address
                // type 4.
                val param = mPoiSelectParam.clone()
                param.entrancePageId = "indvdestination"
                param.addressType = 3
                param.searchTextCallback = null
                // 不需要再展示常用地址
                param.commonAddressControlType =
                    CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW
                // An AddressException from the launcher is only printed, so a failure leaves the
                // user on this screen with no feedback.
                try {
                    val theme = DidiAddressTheme().apply {
                        defaultBackgroundColor = this@WayPointBottomAddressListContainerV6.resources.getColor(R.color.poi_select_content_view_bg_color)
                        enterPageAnim = R.anim.poi_one_address_right_in
                        exitPageAnim = R.anim.poi_one_address_right_out
                    }
                    AddressLauncher.getInstance(wayPointActivityV6, theme)
                        .openPoiSelect(wayPointActivityV6, param, 10, false)
                } catch (e: AddressException) {
                    e.printStackTrace()
                }
            }
        }
        )
        // Same flow as the home shortcut, reading companyAddress instead.
        mHeaderCommonAddressView.setCompanyClickListener(OnClickListener {
            if (FastClickBlocker.isFastClick()) {
                return@OnClickListener
            }
            val callback = mPoiSelectParam.getUserInfoCallback
            if (TextUtils.isEmpty(callback.token)) {  // 用户未登录,进入地址管理页
                openManagerPage()
                return@OnClickListener
            }
            val companyAddress = mHeaderCommonAddressView.companyAddress
            if (companyAddress != null) { //有,首页公司地址
                WayPointLog.trackCompanyClick(mPoiSelectParam, companyAddress)
                addressSelectedListener?.onPoiSelected(CommonPoiConverter.toRpcPoi(companyAddress), false)
            } else { // 无,进入自定义页
                val param = mPoiSelectParam.clone()
                param.entrancePageId = "indvdestination"
                param.searchTextCallback = null
                param.addressType = 4
                // 不需要再展示常用地址
                param.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW
                try {
                    val theme = DidiAddressTheme().apply {
                        defaultBackgroundColor = this@WayPointBottomAddressListContainerV6.resources.getColor(R.color.poi_select_content_view_bg_color)
                        enterPageAnim = R.anim.poi_one_address_right_in
                        exitPageAnim = R.anim.poi_one_address_right_out
                    }
                    AddressLauncher.getInstance(wayPointActivityV6, theme)
                        .openPoiSelect(wayPointActivityV6, param, 11, false)
                } catch (e: AddressException) {
                    e.printStackTrace()
                }
            }
        }
        )
        // Unlike the other shortcuts, a null callback is tolerated here through the safe call and
        // treated like a missing token. With a token, the listener gets a text-input tag that asks
        // for map selection.
        mHeaderCommonAddressView.setDragMapClickListener(OnClickListener {
            if (FastClickBlocker.isFastClick()) {
                return@OnClickListener
            }
            val callback = mPoiSelectParam.getUserInfoCallback
            if (TextUtils.isEmpty(callback?.token)) {  // 用户未登录,进入地址管理页
                openManagerPage()
            } else {
                WayPointLog.trackDragMapClick(mPoiSelectParam)
                addressSelectedListener?.onTextInput("top_tab_map_choose_t")
            }
        }
        )
    }

    /**
     * The adapter both supplies rows and receives scroll events; item clicks come back through
     * poiItemListener.
     */
    private fun initListAdapter() {
        mContentListAdapter = PoiSelectAdapter(context)
        mContentListAdapter.listener = poiItemListener
        mAddressContentListView.adapter = mContentListAdapter
        mAddressContentListView.setOnScrollListener(mContentListAdapter)
    }

    /**
     * 设置原始param
     */
    fun setPoiSelectParam(param: PoiSelectParam<*, *>) {
        mPoiSelectParam = param
        // 设置公司家的布局显隐
        if (mPoiSelectParam.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
            setCommonAddressViewShow(true)
        } else {
            setCommonAddressViewShow(false)
        }
        // 目的地，语言为英文时 隐藏掉拖拽地图选点
        if (MapApolloConfig.isDropoffConfirmEntranceEnabled()) {
            if (mPoiSelectParam.isDispalyDestinationMapEntranceV6 && "en-US" != LocaleCodeHolder.getInstance().localeCode) {
                mHeaderCommonAddressView.setDragMapVisibility(View.VISIBLE)
                WayPointLog.trackDragMapShow(mPoiSelectParam)
                return
            }
        }
        mHeaderCommonAddressView.setDragMapVisibility(View.GONE)
    }

    /**
     * Replaces the stored param with the caller's one, so later clicks and reports use this param
     * and its address type.
     */
    fun searchAddress(addressType: Int, param: PoiSelectParam<*, *>, query: String?) {
        mPoiSelectParam = param
        mPoiSelectParam.addressType = addressType
        scheduleSearch(query)
    }

    /**
     * Debounce: any pending search is dropped, and the newest query is sent at once if more than
     * 201 ms passed since the previous call, else after 201 ms. With calls at 0, 100 and 200 ms,
     * the first runs at once after a long pause, the second is cancelled, and the third runs at
     * 401 ms. lastQueryTime moves on every call, delayed or not.
     */
    private fun scheduleSearch(query: String?) {
        // Stored on the param before the search, so click logging and the map-entry footer read
        // the query that was typed.
        mPoiSelectParam.query = query
        mHandler.removeMessages(MSG_WHAT_SCHEDULE_SEARCH)
        val msg = Message.obtain()
        msg.obj = query
        msg.what = MSG_WHAT_SCHEDULE_SEARCH
        val curTime = System.currentTimeMillis()
        val timeDiff = curTime - lastQueryTime
        if (timeDiff > SCHEDULE_SEARCH_DELAY_TIME) {
            mHandler.sendMessage(msg)
        } else {
            mHandler.sendMessageDelayed(msg, SCHEDULE_SEARCH_DELAY_TIME)
        }
        lastQueryTime = curTime
    }

    fun setCommonAddressViewShow(isShow: Boolean) {
        mCommonAddressLayout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Empty or null content hides the tip text and its divider but leaves mTipsLayout's own
     * visibility to setTipsLayoutViewShow.
     */
    fun setAddressSugTips(tipsInfo: TipsInfo?) {
        if (!TextUtils.isEmpty(tipsInfo?.content)) {
            mSugTipView.text = tipsInfo?.content
            // A null or malformed color leaves the current colors as they are.
            try {
                // The two colors are parsed in turn, so a valid text color followed by a bad
                // background color still changes the text color.
                mSugTipView.setTextColor(Color.parseColor(tipsInfo?.content_color))
                mTipsLayout.setBackgroundColor(Color.parseColor(tipsInfo?.background_color))
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
            mSugTipLine.visibility = View.VISIBLE
            mSugTipView.visibility = View.VISIBLE
        } else {
            mSugTipLine.visibility = View.GONE
            mSugTipView.visibility = View.GONE
        }
    }

    fun setHomeAddress(rpcPoi: RpcCommonPoi?) {
        mHeaderCommonAddressView.setHome(rpcPoi)
    }

    fun setCompanyAddress(rpcPoi: RpcCommonPoi?) {
        mHeaderCommonAddressView.setCompany(rpcPoi)
    }

    /**
     * A non-real-time call does nothing. The query is trimmed of leading and trailing characters
     * up to and including space, so "  " becomes empty and asks for recommendations. A missing
     * departure_time is filled once with the current time in whole seconds, e.g. 12345678 ms
     * becomes "12345", and kept for later searches. With no presenter set, nothing is requested.
     */
    fun searchPoi(isRealTimeSearch: Boolean, query: String?) {
        var q = query
        if (isRealTimeSearch) {
            if (q != null) {
                q = q.trim { it <= ' ' }
            }
            if (TextUtils.isEmpty(mPoiSelectParam.departure_time)) {
                mPoiSelectParam.departure_time = (System.currentTimeMillis() / 1000).toString()
            }
            if (TextUtils.isEmpty(q)) {
                presenter?.recommend(mPoiSelectParam)
            } else {
                presenter?.suggest(mPoiSelectParam, q, false)
            }
        }
    }

    fun setWayPointAddressPresenter(presenter: WayPointAddressPresenter?) {
        this.presenter = presenter
    }

    // 查询出错视图
    fun showErrorView() {
        // Only reveals the empty view; the progress and list visibility are left as they are,
        // unlike in showNoResult and showErrorMessage.
        mErrorAddressEmptyView.visibility = View.VISIBLE
    }

    fun showContentList() {
        mAddressProgressLayout.visibility = View.GONE
        mErrorAddressEmptyView.visibility = View.GONE
        mAddressContentListView.visibility = View.VISIBLE
    }

    /**
     * requestTime restarts only for a new list, so clicks after a call with false are measured
     * from the last new list.
     */
    fun updateAddressList(bNewPoiList: Boolean, recSugType: RpcRecSug.RecSugType?, addressList: ArrayList<RpcPoi>?) {
        if (bNewPoiList) {
            requestTime = System.currentTimeMillis()
        }
        this.addresses = addressList
        showContentList()
        mContentListAdapter.setData(bNewPoiList, addressList, recSugType)
        mContentListAdapter.notifyDataSetChanged()
        // 切换一次 stackFromBottom 以重置列表位置
        if (!mAddressContentListView.isStackFromBottom) {
            mAddressContentListView.isStackFromBottom = true
        }
        mAddressContentListView.isStackFromBottom = false
    }

    fun showProgress() {
        mErrorAddressEmptyView.visibility = View.GONE
        mAddressContentListView.visibility = View.GONE
        mAddressProgressLayout.visibility = View.VISIBLE
    }

    fun showNoResult() {
        mAddressProgressLayout.visibility = View.GONE
        mAddressContentListView.visibility = View.GONE
        mErrorAddressEmptyView.visibility = View.VISIBLE
        mErrorAddressEmptyView.showError(resources.getString(R.string.poi_one_address_search_no_result))
        // The add-address button appears only when AddAddressUtil allows adding for the current
        // param.
        mErrorAddressEmptyView.setAddAddressVisable(AddAddressUtil.canAddAddress(AddressParamConverter.toAddressParam(mPoiSelectParam)))
    }

    fun showErrorMessage(errorMsg: String?) {
        mAddressProgressLayout.visibility = View.GONE
        mAddressContentListView.visibility = View.GONE
        mErrorAddressEmptyView.visibility = View.VISIBLE
        mErrorAddressEmptyView.showError(errorMsg)
    }

    fun setTipsLayoutViewShow(isShow: Boolean) {
        // A stashed bottom view takes the tips area's place, so the tips layout stays hidden
        // whenever one exists, even when isShow is true.
        mTipsLayout.visibility = if (isShow && extraView == null) View.VISIBLE else View.GONE
    }

    /**
     * Hides with GONE so the panel takes no space; a panel that is INVISIBLE is left INVISIBLE
     * when asked to hide.
     */
    fun setVisible(isVisible: Boolean) {
        if (isVisible && visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        } else if (!isVisible && visibility == View.VISIBLE) {
            visibility = View.GONE
        }
    }

    private inner class PoiItemSelectListener : PoiSelectAdapter.OnPoiSelectListener {

        /**
         * The duration since the last new list is logged by source: search results log the source
         * position, and other lists also log the filtered position and the current query. The
         * listener is called even when rpcPoi is null, and in that case nothing is logged.
         */
        override fun onPoiClick(fromSearch: Boolean, rpcPoi: RpcPoi?, recSugType: RpcRecSug.RecSugType?, poiSrcPosition: Int, poiFilterPosition: Int) {
            if (null != rpcPoi) {
                val duration = System.currentTimeMillis() - requestTime
                if (fromSearch) { // 搜索
                    WayPointLog.trackSearchPoiClick(mPoiSelectParam, poiSrcPosition, duration, rpcPoi)
                } else {
                    WayPointLog.trackListPoiClick(
                        mPoiSelectParam,
                        poiSrcPosition,
                        poiFilterPosition,
                        duration,
                        mPoiSelectParam.query,
                        rpcPoi
                    )
                }
            }
            if (addressSelectedListener != null) {
                addressSelectedListener?.onPoiSelected(rpcPoi, fromSearch)
            }
        }
    }

    /**
     * The footer under key 2 is removed on every call. It is re-added only when shown and when
     * adding addresses is allowed for the current param, so passing false hides it.
     */
    fun updateWrongReportEntry(isShow: Boolean) {
        viewTracker?.removeFooter(2, mWrongReportView)
        if (isShow && AddAddressUtil.canAddAddress(AddressParamConverter.toAddressParam(mPoiSelectParam))) {
            viewTracker?.addFooter(2, mWrongReportView)
            mWrongReportView.setOnClickListener(
                OnClickListener { showReportDialog() })
        }
    }

    /**
     * Same remove-then-add pattern under key 1. The show event is logged each time the footer is
     * displayed, and the click handler reads the query current at click time.
     */
    fun updateSugBottomEntry(isDisplay: Boolean) {
        viewTracker?.removeFooter(1, sugBottomMapEntranceView)
        if (isDisplay) {
            val query = mPoiSelectParam.query
            WayPointLog.trackSugBottomMapShow(mPoiSelectParam, query)
            viewTracker?.addFooter(1, sugBottomMapEntranceView)
            sugBottomMapEntranceView?.setOnClickListener(
                OnClickListener {
                    val query = mPoiSelectParam.query
                    WayPointLog.trackSugBottomMapClick(mPoiSelectParam, query)
                    addressSelectedListener?.onTextInput("sug_bottom_map_choose_t")
                })
        }
    }

    /**
     * Returns early once the activity is finishing, so no dialog is attached to a closing window.
     */
    fun showReportDialog() {
        if (wayPointActivityV6.isFinishing()) {
            return
        }
        val addAddress = resources.getString(R.string.poi_one_address_add_address)
        val addressWrong = resources.getString(R.string.poi_one_address_address_wrong)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.poi_one_address_report_reasons, null)
        val reportDialog: Dialog = ReportDialog(wayPointActivityV6)
        val reasonList = ArrayList<String>()
        reasonList.add(addAddress)
        reasonList.add(addressWrong)
        val adapter = ReportReasonAdapter(wayPointActivityV6, reasonList)
        val reasonListView = dialogView.findViewById<View>(R.id.reason_list) as ListView
        reasonListView.adapter = adapter
        // The clicked row is matched back to its reason by comparing strings with the two resource
        // texts. The dialog is dismissed after either action, but not when the row view is null.
        reasonListView.onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            if (view != null) {
                val reason = reasonList[position]
                if (!TextUtils.isEmpty(reason)) {
                    if (addAddress == reason) {
                        AddressReporter.openReportPage(
                            wayPointActivityV6,
                            AddressParamConverter.toAddressParam(mPoiSelectParam),
                            ReportEntry.DetailPageType.TYPE_ADD_NEW,
                            null
                        )
                    } else if (addressWrong == reason) {
                        // The wrong-address report receives both the converted param and the last
                        // list shown, which may be null.
                        val reportIntent = Intent()
                        reportIntent.setClass(wayPointActivityV6, ReportPoiActivity::class.java)
                        reportIntent.putExtra("param", AddressParamConverter.toAddressParam(mPoiSelectParam) as Serializable)
                        reportIntent.putExtra("addresses", addresses)
                        wayPointActivityV6.startActivity(reportIntent)
                    }
                }
                reportDialog.dismiss()
            }
        }
        reportDialog.setContentView(dialogView)
        val window: Window? = reportDialog.window
        // The width fills the screen, the height wraps the content, and the window is pinned to
        // the bottom, giving a bottom-sheet style dialog.
        var lp: WindowManager.LayoutParams? = null
        if (window != null) {
            lp = window.attributes
        }
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        if (window != null) {
            window.attributes = lp
        }
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
        }
        reportDialog.show()
        // The cancel button is wired after show; it is looked up in dialogView, which is already
        // the dialog's content.
        val btnCancel = dialogView.findViewById<View>(R.id.reason_cancel) as TextView
        btnCancel.setOnClickListener(DismissClickListener(reportDialog))
        btnCancel.setBackgroundResource(R.drawable.reason_cancel)
    }

    /**
     * Without a manager callback nothing happens; otherwise the login flow gets the param's
     * current address coordinates and this app's package name.
     */
    fun openManagerPage() { //未登录进入地址管理
        if (mPoiSelectParam.managerCallback != null) {
            if (wayPointActivityV6.isFinishing()) {
                return
            }
            val managerCallback = mPoiSelectParam.managerCallback
            val lat = mPoiSelectParam.currentAddress.lat
            val lng = mPoiSelectParam.currentAddress.lng
            managerCallback.toLogin(wayPointActivityV6, lat, lng, wayPointActivityV6.getPackageName())
        }
    }

    private class DismissClickListener(private val mDialog: Dialog) : OnClickListener {
        override fun onClick(v: View) {
            mDialog.dismiss()
        }
    }

    companion object {
        /**
         * Message what used only for debounced searches, so removeMessages clears just those.
         */
        private const val MSG_WHAT_SCHEDULE_SEARCH = 101
        /**
         * Debounce window in milliseconds, used both as the threshold and as the delay.
         */
        private const val SCHEDULE_SEARCH_DELAY_TIME = 201L
    }
}
