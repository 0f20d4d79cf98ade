/*
 * Hosts the waypoint search result page: a list whose header holds home/company shortcuts, sug
 * tips and an optional stashed view, plus a progress layout and an empty/error view. The show
 * methods leave exactly one of these three visible. search() debounces typed text through a
 * main-looper Handler into requestSearch, which hands it to the injected presenter; results come
 * back through showRecommendList, showNoResult or showError. Taps on list rows or shortcuts go to
 * addressSelectedListener. The presenter, activity, listener and addressParam (via
 * setAddressAndQuery) must be set before searches or clicks, since handlers use them directly.
 */
package com.sdk.address.waypoint.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.keyreport.ReportEntry;
import com.sdk.address.AddressLauncher;
import com.sdk.address.R;
import com.sdk.address.ViewStash;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.presenter.AddressCallback;
import com.sdk.address.address.presenter.AddressPresenter;
import com.sdk.address.address.view.PoiAddressAdapter;
import com.sdk.address.address.widget.CommonAddressView;
import com.sdk.address.report.AddressReporter;
import com.sdk.address.report.ReportDialog;
import com.sdk.address.report.ReportPoiActivity;
import com.sdk.address.report.ReportReasonAdapter;
import com.sdk.address.util.AddAddressUtil;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.waypoint.view.WayPointActivity;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.TouchListView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 途径点搜索结果页容器view
 */
public class WayPointBottomAddressListContainer extends RelativeLayout {
    /**
     * Receives loadCommonAddresses and searchWithQuery from requestSearch; set through
     * setWayPointAddressPresenter.
     */
    private AddressCallback presenter;
    //地址
    public AddressParam addressParam;
    private TouchListView listView;
    private View footerView;
    private ViewGroup progressLayout;
    private EmptyView emptyView;
    private PoiAddressAdapter adapter;
    //通勤地址列表头
    public CommonAddressView commonAddressView;
    //sug tips
    private TextView sugTipsView;
    //sug下划线
    private View sugTipsLine;
    //tips layout
    private ViewGroup tipsLayout;
    //外部注入的列表头view
    private View extraTipsView;
    //通勤地址列表头布局
    private ViewGroup commonAddressLayout;
    /**
     * Used as the context for report pages, the address launcher and the login callback; while it
     * is null, showReportDialog and gotoAddressManager do nothing.
     */
    public WayPointActivity activity;

    private Handler searchHandler;
    /**
     * Tags pending search messages so removeMessages in search drops only those.
     */
    private final int searchMessageWhat = 15;
    /**
     * Debounce window in milliseconds, used both as the gap that allows an immediate search and as
     * the delay otherwise.
     */
    private final int searchDelayMillis = 599;
    /**
     * Time of the previous search() call, not of the previous request actually sent.
     */
    private long lastQueryTime;
    //地址选中回调
    public AddressSelectedListener addressSelectedListener;
    /**
     * 通勤地址/普通地址点击回调接口
     */
    public interface AddressSelectedListener{

        /**
         * isSugPoi comes from the adapter's isSug for list rows and is false for home/company
         * shortcuts.
         */
        void onPoiSelected(RpcPoi rpcPoi, boolean isSugPoi);

    }

    public WayPointBottomAddressListContainer(Context context) {
        super(context);
        initViews();
    }

    public WayPointBottomAddressListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * init view
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.way_point_bottom_addrsss_list_container, this);
        // The footer is kept detached here and only attached by setAddFooterVisible.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_need_report, listView, false);
        progressLayout = (ViewGroup) findViewById(R.id.way_point_layout_progress);
        emptyView = (EmptyView) findViewById(R.id.way_point_empty_view_error);
        // The add button of the empty view opens the report page in add-new mode, reading activity
        // and addressParam at click time.
        emptyView.setEmptyAddressListener(new EmptyView.EmptyAddressListener() {
            @Override
            public void onAddressSelect(Object o) {

            }

            @Override
            public void onAddClick() {
                AddressReporter.openReportPage(activity, addressParam,
                        ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
            }
        });
        listView = (TouchListView) findViewById(R.id.way_point_list_content);

        // The header is inflated against the list only for layout params; it is attached later by
        // addHeaderView.
        ViewGroup headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_address_list_header_view, listView, false);
        commonAddressLayout = (ViewGroup) headerView.findViewById(R.id.layout_common_address_header);
        commonAddressView = (CommonAddressView) headerView.findViewById(R.id.common_address_header);
        tipsLayout = (ViewGroup) headerView.findViewById(R.id.layout_tips);

        sugTipsView = (TextView) headerView.findViewById(R.id.sug_tips);

        //外部注入的view，未被添加过时隐藏并插入列表头顶部
        extraTipsView = ViewStash.getInstance().getBottomView(getContext().hashCode());
        // A view can have only one parent, and addView on an already-parented view throws, so the
        // stashed view is inserted only while it is detached. The stash is keyed by the context's
        // hashCode.
        if (extraTipsView != null && extraTipsView.getParent() == null) {
            extraTipsView.setVisibility(View.GONE);
            headerView.addView(extraTipsView, 0);
        }
        sugTipsLine = (View) headerView.findViewById(R.id.sug_tips_line);

        //通勤地址相关
        initCommonAddressListeners();
        // The header is added before initAdapter calls setAdapter; older Android versions require
        // headers to be added before the adapter.
        listView.addHeaderView(headerView);

        initAdapter();

        // Bound to the main looper, so requestSearch and presenter calls run on the UI thread
        // whatever thread calls search.
        searchHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == searchMessageWhat) {
                    String query = (String) msg.obj;
                    requestSearch(true, query, false);
                }
            }
        };
    }

    /**
     * 通勤地址view监听
     */
    private void initCommonAddressListeners() {

        //初始隐藏
        setCommonAddressViewShow(false);

        commonAddressView.setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录，点击跳转至地址管理
                if (TextUtils.isEmpty(addressParam.getUserInfoCallback.getToken())) {
                    gotoAddressManager();
                    return;
                }
                RpcCommonPoi rpcCommonPoi = commonAddressView.getHomeAddress();
                if (rpcCommonPoi != null) {//常用地址不为空，直接选中
                    if (rpcCommonPoi != null) {
                        AddressTrack.trackHomeClick(addressParam, rpcCommonPoi);
                    }
                    addressSelectedListener.onPoiSelected(CommonPoiConverter.toRpcPoi(rpcCommonPoi), false);
                } else {//常用地址为空，添加地址
                    // A clone is changed so the container's own addressParam keeps its type and
                    // search callback. Home uses addressType 3 with request code 10; company uses
                    // 4 with 11.
                    AddressParam commonParam = addressParam.clone();
                    commonParam.addressType = 3;
                    try {
                        commonParam.searchTextCallback = null;
                        AddressLauncher.getInstance(activity).openAddressChecked(activity, commonParam, 10, false);
                    } catch (AddressException e) {
                        // A failed launch is only printed; the user gets no feedback.
                        e.printStackTrace();
                    }
                }
            }
        });

        commonAddressView.setCompanyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the home shortcut, using the company address, addressType 4 and
                // request code 11.
                if (TextUtils.isEmpty(addressParam.getUserInfoCallback.getToken())) {
                    gotoAddressManager();
                    return;
                }
                RpcCommonPoi rpcCommonPoi = commonAddressView.getCompanyAddress();
                if (rpcCommonPoi != null) {//常用地址不为空，直接选中
                    if (rpcCommonPoi != null) {
                        AddressTrack.trackCompanyClick(addressParam, rpcCommonPoi);
                    }
                    addressSelectedListener.onPoiSelected(CommonPoiConverter.toRpcPoi(rpcCommonPoi), false);
                } else {//常用地址为空，添加地址
                    AddressParam commonParam = addressParam.clone();
                    commonParam.addressType = 4;
                    try {
                        commonParam.searchTextCallback = null;
                        AddressLauncher.getInstance(activity).openAddressChecked(activity, commonParam, 11, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 搜索列表初始化并给PoiListView设置adapter
     */
    public void initAdapter() {
        adapter = new PoiAddressAdapter(getContext(), true);
        // The adapter also serves as the list's scroll listener.
        adapter.listener = poiClickListener;
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
    }

    /**
     * 根据不同的地址类型设置对应的参数
     *
     * @param addressType
     */
    public void setAddressAndQuery(int addressType, AddressParam addressParam, String query) {
        // Stores the caller's object itself, so setting addressType here also changes it for the
        // caller.
        this.addressParam = addressParam;
        this.addressParam.addressType = addressType;
        search(query);
    }

    /**
     * 发起搜索，入口
     *
     * @param query
     */
    public void search(String query) {
        // The query is stored before the debounce, so addressParam.query always holds the latest
        // text. Click tracking reads it even while a search is still pending.
        addressParam.query = query;
        // Dropping any pending search means only the newest text is ever sent.
        searchHandler.removeMessages(searchMessageWhat);
        Message msg;
        msg = Message.obtain();
        msg.obj = query;
        msg.what = searchMessageWhat;
        long currentTime = System.currentTimeMillis();
        // Example with calls at t=0 (last call long ago), 300 and 500: the first runs at once. The
        // second is queued for 899 and then removed, and the third runs at 1099. Steady typing
        // keeps pushing the request back.
        if (currentTime - lastQueryTime > searchDelayMillis) {
            searchHandler.sendMessage(msg);
        } else {
            searchHandler.sendMessageDelayed(msg, searchDelayMillis);
        }
        // Updated on every call, including deferred ones, so the gap is measured from the most
        // recent keystroke.
        lastQueryTime = currentTime;
    }

    /**
     * 设置通勤地址列表显示/消失
     *
     * @param isShow
     */
    public void setCommonAddressViewShow(boolean isShow) {
        // GONE also removes the block's space from the list header.
        commonAddressLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置 tips
     * @param tipsInfo
     */
    public void setAddressSugTips(TipsInfo tipsInfo) {
        if (sugTipsView == null) {
            return;
        }
        // Tips are shown only when content is non-empty. Both colours are then parsed with
        // Color.parseColor; a malformed or null colour string leaves the current colours as they
        // are.
        if (tipsInfo != null && !TextUtils.isEmpty(tipsInfo.content)) {
            sugTipsView.setText(tipsInfo.content);
            try {
                sugTipsView.setTextColor(Color.parseColor(tipsInfo.content_color));
                tipsLayout.setBackgroundColor(Color.parseColor(tipsInfo.background_color));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // The divider line and the tips text are always shown or hidden together.
            sugTipsLine.setVisibility(View.VISIBLE);
            sugTipsView.setVisibility(View.VISIBLE);
        } else {
            sugTipsLine.setVisibility(View.GONE);
            sugTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 "家" 地址
     * @param address
     */
    public void setHomeAddress(RpcCommonPoi address) {
        if (commonAddressView != null) {
            commonAddressView.setHome(address);
        }
    }

    /**
     * 设置 "公司" 地址
     * @param address
     */
    public void setCompanyAddress(RpcCommonPoi address) {
        if (commonAddressView != null) {
            commonAddressView.setCompany(address);
        }
    }

    /**
     * 请求搜索，query为空时加载常用地址
     */
    public void requestSearch(boolean isSug, String query, boolean fromClearButton) {
        // A call with isSug false does nothing. Text that is empty after trimming, such as "  ",
        // loads common addresses instead of searching.
        if (isSug) {
            if (query != null) {
                query = query.trim();
            }
            // Filled with the current epoch seconds only when empty, so later searches keep the
            // first value set.
            if(TextUtils.isEmpty(addressParam.departure_time)) {
                //设置默认值
                addressParam.departure_time = String.valueOf(System.currentTimeMillis() / 1000);
            }

            if(TextUtils.isEmpty(query)) {
                presenter.loadCommonAddresses(addressParam);
            }else {
                presenter.searchWithQuery(addressParam, query, false);
            }
        }
    }

    /**
     * 设置当前页面的presenter
     * @param presenter
     */
    public void setWayPointAddressPresenter(AddressPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * 显示地点列表
     */
    public void showListView() {
        // Each show method hides the other two areas, so exactly one of list, progress and empty
        // view is visible.
        progressLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    //当前展示的地址列表
    public ArrayList<RpcPoi> poiList;

    /**
     * 展示推荐列表
     * @param isSug
     * @param rpcRecSugType
     * @param recPoiList
     */
    public void showRecommendList(boolean isSug, RpcRecSug.RecSugType rpcRecSugType, ArrayList<RpcPoi> recPoiList) {
        // The same list is later sent to the report activity as the "addresses" extra.
        this.poiList = recPoiList;
        showListView();
        // Creates and wires an adapter if none exists; otherwise it swaps the data and notifies
        // the list.
        if (adapter == null) {
            adapter = new PoiAddressAdapter(getContext(), true);
            adapter.listener = poiClickListener;
            adapter.setData(isSug, recPoiList, rpcRecSugType);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);
        } else {
            adapter.setData(isSug, recPoiList, rpcRecSugType);
            adapter.notifyDataSetChanged();
        }
        // Each change of this setting requests a new layout, so the list is switched on and then
        // off and always ends with stack-from-bottom false.
        if(!listView.isStackFromBottom()){
            listView.setStackFromBottom(true);
        }
        listView.setStackFromBottom(false);
    }

    /**
     * 数据加载中显示
     */
    public void showLoading() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 无结果显示
     */
    public void showNoResult() {
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showError(getResources().getString(R.string.poi_one_address_search_no_result));
        // The add-address button in the empty view appears only when AddAddressUtil allows adding
        // for the current param.
        if (AddAddressUtil.canAddAddress(addressParam)) {
            emptyView.setAddAddressVisable(true);
        } else {
            emptyView.setAddAddressVisable(false);
        }

    }

    /**
     * 设置错误状态显示
     * @param isSuggest
     * @param errorMessage
     */
    public void showError(boolean isSuggest, String errorMessage) {
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showError(errorMessage);
    }

    /**
     * 设置回调监听
     * @param addressSelectedListener
     */
    public void setAddressSelectedListener(AddressSelectedListener addressSelectedListener) {
        this.addressSelectedListener = addressSelectedListener;
    }

    /**
     * 设置tipsLayout显示/消失
     * @param isShow
     */
    public void setTipsLayoutViewShow(boolean isShow) {
        //外部注入了view或者不要求显示时，都不显示tips布局
        tipsLayout.setVisibility((!isShow || extraTipsView != null) ? GONE : VISIBLE);
    }

    public void setVisibile(boolean isShow) {
        // Visibility changes only when it differs. Hiding uses GONE, and an INVISIBLE view asked
        // to hide stays INVISIBLE.
        if (isShow && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!isShow && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    public void setAddFooterVisible(boolean isShow) {
        // Removing first keeps repeated calls from stacking duplicate footers. The footer is then
        // re-added only when requested and AddAddressUtil permits it.
        listView.removeFooterView(footerView);
        if (isShow && AddAddressUtil.canAddAddress(addressParam)) {
            listView.addFooterView(footerView);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressTrack.trackReportClick();
                    showReportDialog();
                }
            });
        }
    }

    //点击footer，展示上报选项弹窗
    public void showReportDialog() {
        // A dialog needs a live activity window, so nothing is shown for a missing or finishing
        // activity.
        if (activity != null && !activity.isFinishing()) {
            final String addText = getResources().getString(R.string.poi_one_address_add_address);
            String reportText = getResources().getString(R.string.poi_one_address_address_wrong);
            String report1Text = getResources().getString(R.string.poi_one_address_report_other);
            View reportView = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_report_reasons, null);
            final Dialog dialog = new ReportDialog(activity);// 创建Dialog
            // Row positions map directly into this list: 0 is add-address and 1 is wrong-address.
            final List<String> reasons = new ArrayList<>();
            reasons.add(addText);
            reasons.add(reportText);
            ReportReasonAdapter adapter = new ReportReasonAdapter(activity, reasons);
            ListView reasonsLv  = (ListView) reportView.findViewById(R.id.reason_list);
            reasonsLv.setAdapter(adapter);
            reasonsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (null != view) {
                        String reason = reasons.get(position);

                        if (!TextUtils.isEmpty(reason)) {
                            // Add-address tracks reason 0 and opens the report page in add-new
                            // mode. Wrong-address tracks 1 and starts ReportPoiActivity with the
                            // param and the currently shown poiList. Any tap with a non-null row
                            // view closes the dialog.
                            if (addText.equals(reason)) {
                                AddressTrack.trackReportReason(0);
                                AddressReporter.openReportPage(activity, addressParam,
                                        ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
                            } else if (getResources().getString(R.string.poi_one_address_address_wrong).equals(reason)) {
                                AddressTrack.trackReportReason(1);
                                Intent intent = new Intent();
                                intent.setClass(activity, ReportPoiActivity.class);
                                intent.putExtra("param", addressParam);
                                intent.putExtra("addresses", poiList);
                                activity.startActivity(intent);
                            }
                        }
                        dialog.dismiss();
                    }
                }
            });

            dialog.setContentView(reportView);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Full width and content height, anchored to the bottom of the screen like a sheet.
            lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度全屏
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);// 设置弹出在底部
            dialog.show();
            TextView cancelTv = (TextView) reportView.findViewById(R.id.reason_cancel);
            // The cancel row only closes the dialog, with no tracking.
            cancelTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            cancelTv.setBackgroundResource(R.drawable.reason_cancel);
        }
    }

    public void setWayPointActivity(WayPointActivity activity){
        this.activity = activity;
    }
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews calls initAdapter.
     */
    private PoiAddressAdapter.OnAddressClickListener poiClickListener = new PoiAddressAdapter.OnAddressClickListener() {
        @Override
        public void onAddressClick(boolean isSug, RpcPoi rpcPoi, RpcRecSug.RecSugType rpcRecSugType, int sugPos, int subIndex) {
            // Tracking is skipped for a null POI, but the listener is still called with it.
            if (rpcPoi != null) {
                AddressTrack.trackPoiClick(addressParam, rpcPoi.base_info, addressParam.query, String.valueOf(sugPos), String.valueOf(subIndex), rpcRecSugType);
            }
            addressSelectedListener.onPoiSelected(rpcPoi, isSug);
        }
    };
    public void gotoAddressManager() {
        // Opens login only when param, manager callback and a live activity are all present;
        // currentAddress is read directly and must be set.
        if (addressParam != null && addressParam.managerCallback != null && activity != null && !activity.isFinishing()) {
            addressParam.managerCallback.toLogin(activity, addressParam.currentAddress.lat,
                    addressParam.currentAddress.lng, activity.getPackageName());
        }
    }

}
