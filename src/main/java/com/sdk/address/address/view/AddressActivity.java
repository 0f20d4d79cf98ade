/*
 * Runs an address-picking screen: it reads an AddressParam, a theme and optional ready
 * recommendations from the launching intent, then builds a search header, a city picker and a
 * result list. Searches go to the presenter, which calls back through the PoiAddressView methods
 * here to show results, progress, empty or error states, and the home and company entries. Typed
 * text is debounced through a main-looper Handler before a search runs. Picking a place ends in
 * updatePoi, which sets the activity result, may send a local broadcast, and finishes. Several
 * paths change addressParam, and views supplied from ViewStash are keyed by this instance's
 * hashCode.
 */
package com.sdk.address.address.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.didi.sdk.keyreport.ReportEntry;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.sdk.address.AddressLauncher;
import com.sdk.address.AddressCallback;
import com.sdk.address.R;
import com.sdk.address.ViewStash;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.presenter.AddressPresenter;
import com.sdk.address.address.widget.AddressHeaderView;
import com.sdk.address.address.widget.CommonAddressView;
import com.sdk.address.address.widget.EditTextErasable;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.report.AddressReporter;
import com.sdk.address.report.ReportDialog;
import com.sdk.address.report.ReportPoiActivity;
import com.sdk.address.report.ReportReasonAdapter;
import com.sdk.address.util.AddAddressUtil;
import com.sdk.address.util.AddressLog;
import com.sdk.address.util.CityNameUtil;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.util.DensityUtil;
import com.sdk.address.util.RecSugUtil;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.TouchListView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

public class AddressActivity extends BaseActivity implements PoiAddressView {

    /********************普通变量定义 begin********************/

    public AddressParam addressParam;

    private ViewGroup contentLayout;
    private TouchListView listView;
    private ViewGroup commonAddressLayout;
    private ViewGroup tipsLayout;
    private TextView tipsText;
    private View tipsLine;
    private View extraHeaderView;
    private ViewGroup progressLayout;
    private EmptyView errorView;
    /**
     * Static, so one reference is shared by every instance of this activity. updateExtraView and
     * onDestroy remove it from its container and set it to null.
     */
    private static View extraView;
    private ViewGroup cityListLayout;
    private View poweredByView;
    private View reportView;
    /**
     * True while the city-search mode is shown. hideCityList returns early while it is set, so
     * showContentView, showResult and the other state switches cannot hide the city list under the
     * user.
     */
    public boolean cityListMode;

    /**
     * recSugInfo and cachedPois hold only recommendation results, which showRecSug stores when
     * recommend is true. They are saved in onSaveInstanceState and shown again by
     * searchAddress(false, ...).
     */
    private RpcRecSug.RecSugType recSugInfo;
    private ArrayList<RpcPoi> cachedPois;
    /**
     * The list currently shown, whether it came from recommendations or a search. The report
     * dialog passes it to the wrong-address page.
     */
    public ArrayList<RpcPoi> pois;

    public com.sdk.address.address.presenter.AddressCallback presenter;

    private DidiAddressTheme theme;//主题

    private PoiAddressAdapter adapter;//地址列表适配器
    private boolean firstLoad = true;

    /**
     * These copies mirror what was last given to commonAddressView, so onSaveInstanceState can
     * keep them across recreation.
     */
    private RpcCommonPoi homeAddress;
    private RpcCommonPoi companyAddress;

    public AddressHeaderView headerView;
    public CommonAddressView commonAddressView;
    public CityFragment cityFragment;
    /**
     * Taken from the clicked item's recSugLess flag and copied into both the result extra and the
     * broadcast in updatePoi.
     */
    public boolean isRec;

    public BroadcastReceiver logoutReceiver;

    private Handler handler;
    /**
     * Debounce delay for typed text. The default is 499 ms, and onCreate can replace it with a
     * remote experiment value.
     */
    private int searchIntervalMs = 499;

    /**
     * Marks pending search messages, so scheduleSearch can cancel only the previous search with
     * removeMessages.
     */
    private final int searchMessageWhat = 12;
    /********************普通变量定义 end********************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RpcRecSug result = null;
        Intent intent = getIntent();
        if (intent != null) {
            // With no AddressParam the activity finishes at the check below, before any view is
            // bound.
            addressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
            if (addressParam != null) {
                // When current and target are the same object, target is cloned. applyCity writes
                // city fields into targetAddress, and without the copy those writes would also
                // change currentAddress.
                if (addressParam.currentAddress != null && addressParam.currentAddress == addressParam.targetAddress) {
                    addressParam.targetAddress = addressParam.currentAddress.clone();
                }
                // A fontScale of zero keeps the system setting. Otherwise a default Configuration
                // with only fontScale set is applied before setContentView, so the layout inflates
                // at that scale.
                if (addressParam.fontScale != 0) {
                    //重置字体设置
                    Resources res = super.getResources();
                    Configuration config = new Configuration();
                    config.setToDefaults();//设置默认
                    //设置相应的字体Scale
                    config.fontScale = addressParam.fontScale;
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
            }
            theme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
            // When ready recommendations arrive in the intent, they are shown directly at the end
            // of onCreate and no initial search is made.
            result = (RpcRecSug) intent.getSerializableExtra("rec_sug_result");
        }

        setContentView(R.layout.poi_one_address_activity_address);
        // The debounce interval comes from a remote toggle only when the toggle allows it and has
        // an experiment. The current value is passed as the fallback for a missing parameter.
        IToggle androidConfig = com.didichuxing.apollo.sdk.Apollo.getToggle("poi_selector_android");
        if (androidConfig != null && androidConfig.allow()) {
            IExperiment params = androidConfig.getExperiment();
            if (params != null) {
                searchIntervalMs = params.getParam("text_search_search_interval", searchIntervalMs);
            }
        }

        setToolbarVisibility(View.GONE);
        // Methods below and the lifecycle callbacks read addressParam without a null check, so
        // setup stops here when it is missing.
        if (addressParam == null) {
            super.finish();
            return;
        }

        // Binds the stash to this instance's hashCode. The same key is used later for the bottom
        // view, the top view and the address panel, and it is released in onDestroy.
        ViewStash.getInstance().bindIndex(hashCode());

        presenter = new AddressPresenter(addressParam.isGlobalRequest, this, this);
        presenter.showState(hashCode());

        headerView = (AddressHeaderView) findViewById(R.id.header_view_title);
        headerView.setSearchAddressFocused(addressParam.showKeyboard);
        headerView.setSearchAddressEditText(addressParam.query);
        String hint = !TextUtils.isEmpty(addressParam.searchHint) ? addressParam.searchHint :
                addressParam.getAddressTypeDescribe(AddressActivity.this);
        headerView.setSearchAddressEditHint(hint);
        // Clearing the field also clears the stored query, so a later recreation or clone does not
        // carry the old text.
        headerView.setSearchAddressEditClearListener(new EditTextErasable.ClearListener() {
            @Override
            public void onClear() {
                addressParam.query = "";
                AddressTrack.trackClearQuery(addressParam);
            }
        });
        headerView.setSelectCityVisible(addressParam.showSelectCity);
        if (addressParam.targetAddress != null) {
            headerView.setCity(CityNameUtil.formatCityName(AddressActivity.this, addressParam.targetAddress.city_name));
        }
        headerView.setSelectCityEnable(addressParam.canSelectCity);
        headerView.addSearchAddressTextWatcher(searchTextWatcher);
        headerView.setOnSearchAddressEditActionListener(editorActionListener);
        headerView.addSearchCityTextWatcher(filterTextWatcher);
        headerView.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddressTrack.trackCancel(addressParam, headerView.getSearchAddressEditText());
                finish();
            }
        });

        // Each callback sets cityListMode before showing or hiding the list. hideCityList reads
        // the flag, so reversing the order would leave the list visible after returning to address
        // mode.
        headerView.setChangeModeListener(new AddressHeaderView.ChangeModeListener() {

            @Override
            public void onSearchAddressShown() {
                cityListMode = false;
                hideCityList();
            }

            @Override
            public void onSearchCityShown() {
                cityListMode = true;
                showCityList();
            }
        });
        headerView.setCityClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddressTrack.trackCityClick(addressParam, headerView.getSearchAddressEditText());
            }
        });

        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        if (theme != null) {
            contentLayout.setBackgroundColor(theme.defaultBackgroundColor);
        }

        // Both footers are inflated once and reused. showError and setLoadMore remove them before
        // adding again, so neither footer is attached twice.
        poweredByView = LayoutInflater.from(this).inflate(R.layout.one_address_address_power_by_google_view,
                listView, false);

        reportView = LayoutInflater.from(this).inflate(R.layout.poi_one_address_need_report,
                listView, false);

        listView = (TouchListView) findViewById(R.id.list_content);
        ViewGroup listHeaderView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.poi_one_address_address_list_header_view,
                listView, false);
        commonAddressLayout = (ViewGroup) listHeaderView.findViewById(R.id.layout_common_address_header);
        tipsLayout = (ViewGroup) listHeaderView.findViewById(R.id.layout_tips);
        tipsText = (TextView) listHeaderView.findViewById(R.id.sug_tips);
        tipsLine = listHeaderView.findViewById(R.id.sug_tips_line);
        // The stashed bottom view is inserted at index 0 only when it has no parent, because a
        // view already in another parent cannot be added again. It starts hidden and showRecSug
        // toggles it. While it exists, tips are never shown.
        extraHeaderView = ViewStash.getInstance().getBottomView(hashCode());
        if (extraHeaderView != null && extraHeaderView.getParent() == null) {
            extraHeaderView.setVisibility(View.GONE);
            listHeaderView.addView(extraHeaderView, 0);
        }
        commonAddressView = (CommonAddressView) listHeaderView.findViewById(R.id.common_address_header);
        commonAddressView.setHomeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no login token the tap starts login. A known home address finishes the page
                // with result type 2. Otherwise a nested picker opens with addressType 3 and
                // request code 10, and onActivityResult stores what it returns as home.
                if (TextUtils.isEmpty(addressParam.getUserInfoCallback.getToken())) {
                    startLogin();
                } else {
                    RpcCommonPoi address = commonAddressView.getHomeAddress();
                    if (address != null) {
                        if (address != null) {
                            AddressTrack.trackHomeClick(addressParam, address);
                        }
                        updatePoi(2, CommonPoiConverter.toRpcPoi(address));
                    } else {
                        // The nested page works on a clone, so its changes do not alter this
                        // page's parameters. The copy's text callback is cleared and the
                        // common-address row is hidden there.
                        AddressParam p = addressParam.clone();
                        p.addressType = 3;
                        p.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                        try {
                            //不缓存回调
                            p.searchTextCallback = null;
                            AddressLauncher.getInstance(AddressActivity.this)
                                    .openAddressChecked(AddressActivity.this, p, 10, false);
                        } catch (AddressException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Mirrors the home handler: a known company finishes with type 3. A missing one opens a
        // picker with addressType 4 and request code 11, and onActivityResult stores the result as
        // company.
        commonAddressView.setCompanyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(addressParam.getUserInfoCallback.getToken())) {
                    startLogin();
                } else {
                    RpcCommonPoi address = commonAddressView.getCompanyAddress();
                    if (address != null) {
                        if (address != null) {
                            AddressTrack.trackCompanyClick(addressParam, address);
                        }
                        updatePoi(3, CommonPoiConverter.toRpcPoi(address));
                    } else {
                        AddressParam p = addressParam.clone();
                        p.addressType = 4;
                        p.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                        try {
                            //不缓存回调
                            p.searchTextCallback = null;
                            AddressLauncher.getInstance(AddressActivity.this)
                                    .openAddressChecked(AddressActivity.this, p, 11, false);
                        } catch (AddressException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The common-address header and the tips row start hidden until the presenter asks for
        // them.
        setRefreshing(false);
        setFooterVisible(false);
        // The header is added before setAdapter. On older platform versions, ListView rejects
        // addHeaderView after an adapter is set.
        listView.addHeaderView(listHeaderView);
        adapter = new PoiAddressAdapter(this, true);
        adapter.listener = itemClickListener;
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);

        progressLayout = (ViewGroup) findViewById(R.id.layout_progress);
        //提示错误
        errorView = (EmptyView) findViewById(R.id.empty_view_error);
        // Tapping the error view retries with the text now in the search field, not the original
        // query.
        errorView.setEmptyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchAddress(true, headerView.getSearchAddressEditText(), false);
            }
        });
        // Picking a place from the empty view finishes with type 1. The add action opens the
        // report page in add-new mode.
        errorView.setEmptyAddressListener(new EmptyView.EmptyAddressListener() {

            @Override
            public void onAddressSelect(Object any) {
                updatePoi(1, (RpcPoi) any);
            }

            @Override
            public void onAddClick() {
                AddressReporter.openReportPage(AddressActivity.this, addressParam, ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
            }
        });

        cityListLayout = (ViewGroup) findViewById(R.id.layout_city_list);
        // The city picker is set up once here. showCityList then adjusts its product id, hot-city
        // grouping and city list each time it is shown.
        cityFragment = new CityFragment();
        cityFragment.setNeedEnableClickCityTopTab(addressParam.isNeedEnableClickCityTopTab);
        cityFragment.setProductId(addressParam.productid);
        cityFragment.setFirstClassCity(addressParam.showAllCity);
        cityFragment.setGatherHotCity(false);
        cityFragment.setShowCityIndexControlView(addressParam.isShowCityIndexControlView);
        if (addressParam.currentAddress != null) {
            cityFragment.setCity(addressParam.currentAddress.getCity());
        }
        // For a non-null city, the stashed panel is notified first. applyCity then writes the city
        // into addressParam and the header, so the new search uses the new city. Focus returns to
        // the search field even when the city is null.
        cityFragment.setCitySelectedListener(new CityFragment.CitySelectedListener() {

            @Override
            public void onCitySelected(RpcCity city) {
                AddressTrack.trackCitySelected(addressParam, city,
                        headerView.getSearchAddressEditText(), headerView.getSearchCityEditText());
                if (city != null) {
                    AddressCallback panel = ViewStash.getInstance()
                            .getAddressPanel(AddressActivity.this.hashCode());
                    if (panel != null) {
                        panel.onCityChanged(city);
                    }
                    applyCity(city);
                    searchAddress(true, headerView.getSearchAddressEditText(), false);
                }
                headerView.requestSearchAddressFocus();
            }
        });

        // Runs on the main looper. When a debounced message arrives, its text is searched with
        // fromInput false, unlike the search key, which passes true.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == searchMessageWhat) {
                    String text = (String) msg.obj;
                    searchAddress(true, text, false);
                }
            }
        };

        // On the first logout broadcast the receiver unregisters itself and clears the field, so
        // it runs only once and onDestroy does not unregister it a second time. The presenter then
        // searches again with the current parameters.
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if ("sdk_address_logout_broadcast_action".equals(action)) {
                        LocalBroadcastManager.getInstance(AddressActivity.this)
                                .unregisterReceiver(this);
                        logoutReceiver = null;
                        presenter.search(addressParam);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver,
                new IntentFilter("sdk_address_logout_broadcast_action"));

        //获取到数据开始显示
        if (result != null) {
            showRecSug(true, result.getTrackParameter(), result.rec_poi_list);
        } else {
            loadContentView(savedInstanceState);
        }
    }

    /**
     * Syncs the container with the stash's top view for this instance. With no stashed view, the
     * old one is removed. A different view replaces the old one, filling the container and
     * starting hidden. The same view leaves everything unchanged.
     */
    private void updateExtraView() {
        View extra = ViewStash.getInstance().getTopView(hashCode());
        RelativeLayout listContainer = (RelativeLayout) findViewById(R.id.list_container);
        if (extra == null) {
            if (extraView != null) {
                listContainer.removeView(extraView);
                extraView = null;
            }
        } else if (!extra.equals(extraView)) {
            if (extraView != null) {
                listContainer.removeView(extraView);
            }
            extraView = extra;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            listContainer.addView(extraView, params);
            extraView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // On a recreate (saved state present) the cached list, saved in onSaveInstanceState, is
        // restored and no new search is made. The query is then cleared so it is applied only once.
        if (savedInstanceState != null) {
            cachedPois = (ArrayList<RpcPoi>) savedInstanceState.getSerializable("cachedPois");
            recSugInfo = (RpcRecSug.RecSugType) savedInstanceState.getSerializable("recSugInfo");
            homeAddress = (RpcCommonPoi) savedInstanceState.getSerializable("homeAddress");
            companyAddress = (RpcCommonPoi) savedInstanceState.getSerializable("companyAddress");
        }
        searchAddress(savedInstanceState == null, addressParam.query, false);
        addressParam.query = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cachedPois", cachedPois);
        outState.putSerializable("recSugInfo", recSugInfo);
        outState.putSerializable("homeAddress", homeAddress);
        outState.putSerializable("companyAddress", companyAddress);
    }

    @Override
    public void onDestroy() {
        // The receiver may already have removed itself after a logout. The null check skips
        // unregistering in that case.
        if (logoutReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
        // Because extraView is static, it is detached and cleared here so no other instance finds
        // a view still attached to this activity's layout.
        if (extraView != null) {
            RelativeLayout listContainer = (RelativeLayout) findViewById(R.id.list_container);
            listContainer.removeView(extraView);
            extraView = null;
        }
        ViewStash.getInstance().release(hashCode());
        super.onDestroy();
    }

    //搜索地址
    public void searchAddress(boolean show, String query, boolean fromInput) {
        // The show=false branch redisplays the saved recommendations and the saved home and
        // company entries, with no request. The show=true branch trims the query and resets the
        // footers. It then loads common addresses for null or blank text, or searches otherwise.
        // For example, "  park " becomes "park", and "   " becomes empty, which loads common
        // addresses.
        if (show) {
            if (query != null) {
                query = query.trim();
            }
            // An empty string makes showError remove the powered-by footer without adding it back.
            showError("");
            setLoadMore(false);
            if (TextUtils.isEmpty(query)) {
                presenter.loadCommonAddresses(addressParam);
            } else {
                presenter.searchWithQuery(addressParam, query, fromInput);
            }
        } else {
            showRecSug(true, recSugInfo, cachedPois);
            addCommonPoi(homeAddress);
            removeCommonPoi(companyAddress);
        }
    }

    @Override
    public void showRecSug(boolean recommend, RpcRecSug.RecSugType recSugInfo, ArrayList<RpcPoi> poiList) {
        // The bottom extra header shows only with recommendations. Only recommendation results
        // replace the cached list and type used after recreation.
        this.firstLoad = recommend;
        setExtraHeaderVisible(recommend);
        this.pois = poiList;
        // Recommendations are kept to be shown again when the page is recreated.
        if (recommend) {
            this.recSugInfo = recSugInfo;
            cachedPois = poiList;
        }
        showContentView();
        // A new adapter is built for every result set, with the click listener attached again. The
        // scroll listener is also reset to the new adapter.
        adapter = new PoiAddressAdapter(this, true);
        adapter.listener = itemClickListener;
        adapter.setData(recommend, poiList, recSugInfo);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);

        // For address types 1 and 2, a pending cross-city flag switches the header to city search
        // once, when the city can be changed. Clearing the flag keeps later results from reopening
        // the city list.
        if (addressParam != null && (addressParam.addressType == 1 ||
                addressParam.addressType == 2)) {
            if (addressParam.isCrossCity && addressParam.canSelectCity) {
                addressParam.isCrossCity = false;
                headerView.showSearchCityMode();
            }
        }
    }

    //显示地址列表的点击事件
    private PoiAddressAdapter.OnAddressClickListener itemClickListener = new PoiAddressAdapter.OnAddressClickListener() {

        @Override
        public void onAddressClick(boolean recSugLess, RpcPoi address, RpcRecSug.RecSugType recSugInfo, int position,
                int subPosition) {
            // Repeated taps within the fast-click window are ignored, so a place cannot be
            // confirmed twice.
            if (RecSugUtil.isFastClick()) {
                return;
            }
            AddressLog.log("TAG_ADDRESS", "address:%s, position:%d, subPosition:%d", address,
                    position, subPosition);
            AddressTrack.trackPoiClick(addressParam, address.base_info, headerView.getSearchAddressEditText(),
                    String.valueOf(position), String.valueOf(subPosition), recSugInfo);
            isRec = recSugLess;
            // For recommendation items, types 3 and 4 pass the choice to the presenter. Other
            // types copy the searchId into the place and finish at once with type 1. Search
            // results always go through presenter.selectPoi.
            if (recSugInfo.fromRecSug) {
                if (addressParam.addressType == 3 ||
                        addressParam.addressType == 4) {
                    presenter.onPoiSelected(addressParam, address);
                } else {
                    address.base_info.searchId = recSugInfo.searchId;
                    updatePoi(1, address);
                }
            } else {
                presenter.selectPoi(addressParam, address);
            }
        }
    };

    @Override
    public void showLoading() {
        // Shows the stashed top view when one is attached, and otherwise the error view.
        if (extraView != null) {
            extraView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showContentView() {
        // Hides progress, the top view, the error view and, unless city mode is on, the city list,
        // then shows the result list.
        progressLayout.setVisibility(View.GONE);
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.GONE);

        hideCityList();

        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // The flag controls the visibility of the common-address header row inside the list
        // header.
        commonAddressLayout.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
    }

    public void setExtraHeaderVisible(boolean isVisible) {
        if (extraHeaderView != null) {
            extraHeaderView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setEmptyVisible(boolean isVisible) {
    }

    @Override
    public void setFooterVisible(boolean isVisible) {
        // Tips show only when requested and no bottom extra header exists. For example, isVisible
        // true with an extra header present still gives GONE.
        tipsLayout.setVisibility(isVisible && extraHeaderView == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void removePoi(final int type) {
        // Does nothing without a status callback. The distance defaults to 36dp in pixels, and
        // with a header it becomes the header's bottom edge on screen. For example, a header at
        // y=72 with height 120 gives 192.
        if (addressParam == null || addressParam.searchOperationStatusCallback == null) {
            return;
        }
        int distance = DensityUtil.dp2px(AddressActivity.this, 36f);
        if (headerView != null) {
            int[] location = new int[2];
            headerView.getLocationOnScreen(location);
            distance = location[1] + headerView.getHeight();
        }
        addressParam.searchOperationStatusCallback.OnSearchOperationDone(type, distance, this);
    }

    @Override
    public void showTips(TipsInfo tipsInfo) {
        // Tips are ignored while a bottom extra header exists. Empty content hides the text and
        // divider.
        if (tipsText != null && extraHeaderView == null) {
            if (tipsInfo != null && !TextUtils.isEmpty(tipsInfo.content)) {
                tipsText.setText(tipsInfo.content);
                // A malformed or null color string leaves the current colors in place.
                try {
                    tipsText.setTextColor(Color.parseColor(tipsInfo.content_color));
                    tipsLayout.setBackgroundColor(Color.parseColor(tipsInfo.background_color));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                tipsLine.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                tipsLine.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addCommonPoi(RpcCommonPoi home) {
        // The home address is stored for saved state before the view is updated.
        homeAddress = home;
        if (commonAddressView != null) {
            commonAddressView.setHome(home);
        }
    }

    @Override
    public void removeCommonPoi(RpcCommonPoi company) {
        // Despite the method name, this stores the company address and sets it on the view. It
        // does not clear anything.
        companyAddress = company;
        if (commonAddressView != null) {
            commonAddressView.setCompany(company);
        }
    }

    public void showCityList() {
        cityListLayout.setVisibility(View.VISIBLE);

        // Types 3 and 4 show every city, with product id -1, hot cities grouped and no preset
        // list. Other types use the parameter's product id, and a preset city list only when it is
        // non-empty.
        if (addressParam != null && (addressParam.addressType == 3 ||
                addressParam.addressType == 4)) {
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity(true);
            cityFragment.setCities(null);
        } else {
            cityFragment.setProductId(addressParam.productid);
            cityFragment.setGatherHotCity(false);
            if (!CollectionUtil.isEmpty(addressParam.getCities())) {
                cityFragment.setCities(addressParam.getCities());
            }
        }

        // The fragment is placed again on each call. commitAllowingStateLoss avoids an exception
        // when state was already saved, and a destroyed manager skips the transaction.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isDestroyed() || cityFragment == null) {
            return;
        }
        fragmentManager.beginTransaction()
                .replace(R.id.layout_city_list, cityFragment)
                .commitAllowingStateLoss();
    }

    public void hideCityList() {
        if (cityListMode) {
            return;
        }
        cityListLayout.setVisibility(View.GONE);
    }

    @Override
    public void showResult(final boolean showAddAddress, final String errorMsg) {
        // The message is shown both in the error view and as a toast. The add-address button needs
        // the caller's request and AddAddressUtil's permission.
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        hideCityList();

        errorView.setVisibility(View.VISIBLE);
        errorView.showError(errorMsg);
        showToastError(errorMsg);
        errorView.setAddAddressVisable(showAddAddress && AddAddressUtil.canAddAddress(addressParam));
    }

    @Override
    public void hideLoading() {
        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        hideCityList();

        // The top view is refreshed from the stash before the choice. When it exists it covers the
        // empty state; otherwise the error view shows the change-keyword message.
        updateExtraView();

        if (extraView != null) {
            extraView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorView.showError(AddressActivity.this.getResources().
                    getText(R.string.poi_one_address_error_search_change_keyword));
            errorView.setAddAddressVisable(AddAddressUtil.canAddAddress(addressParam));
        }
    }

    @Override
    public void clearList() {
        // Hides every other state and shows the progress layout.
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.GONE);

        listView.setVisibility(View.GONE);

        hideCityList();

        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updatePoi(int type, RpcPoi address) {
        // The presenter is told of the choice first. The result is then set under
        // ExtraAddressResult, a local broadcast goes out only when a manager callback exists, and
        // the overridden finish plays the exit animation.
        presenter.confirmPoi(addressParam, address);
        //返回值
        Intent intent = new Intent();
        AddressResult result = new AddressResult();
        result.type = type;
        result.address = address;
        result.isRec = isRec;
        intent.putExtra("ExtraAddressResult", result);
        setResult(RESULT_OK, intent);

        if (addressParam != null && addressParam.managerCallback != null) {
            //广播广播
            Intent i = new Intent();
            i.setAction("sdk_address_address_selected_action");
            i.putExtra("code", RESULT_OK);
            i.putExtra("type", type);
            i.putExtra("addr", address);
            i.putExtra("rec", isRec);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        }
        finish();
    }

    public void startLogin() {
        // Login needs a manager callback. Coordinates fall back to 0 when there is no current
        // address.
        if (addressParam != null && addressParam.managerCallback != null) {
            addressParam.managerCallback.toLogin(this,
                    addressParam.currentAddress != null ? addressParam.currentAddress.lat : 0,
                    addressParam.currentAddress != null ? addressParam.currentAddress.lng : 0, getPackageName());
        }
    }

    public void applyCity(RpcCity city) {
        if (city != null) {
            // A missing target address is created before the city fields are written, and city_id
            // is set on both the parameter and the target. A null city only refreshes the header
            // text.
            if (addressParam.targetAddress == null) {
                addressParam.targetAddress = new RpcPoiBaseInfo();
            }
            addressParam.city_id = city.cityId;
            addressParam.targetAddress.city_name = CityNameUtil.formatCityName(this, city.name);
            addressParam.targetAddress.city_id = city.cityId;
            addressParam.targetAddress.lat = city.lat;
            addressParam.targetAddress.lng = city.lng;
        }
        headerView.setCity(addressParam.targetAddress.city_name);
    }

    @Override
    public void showError(String error) {
        // The footer is always removed first. A non-empty string is then used as the Glide image
        // source for the powered-by footer, with the bundled drawable as placeholder and fallback.
        listView.removeFooterView(poweredByView);
        if (!TextUtils.isEmpty(error)) {
            listView.addFooterView(poweredByView, null, false);
            ImageView imageView = (ImageView) poweredByView.findViewById(R.id.powered_by_img);
            Glide.with(getApplicationContext()).load(error)
                    .placeholder(R.drawable.one_address_powered_by_google_on_white)
                    .error(R.drawable.one_address_powered_by_google_on_white)
                    .into(imageView);
        }

    }

    @Override
    public void setLoadMore(boolean isVisible) {
        // The report footer is removed and then re-added only when visible and adding addresses is
        // allowed. The click listener is set again on each add.
        listView.removeFooterView(reportView);
        if (isVisible && AddAddressUtil.canAddAddress(addressParam)) {
            listView.addFooterView(reportView);
            reportView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddressTrack.trackReportClick();
                    showReportDialog();
                }
            });
        }
    }

    public void showReportDialog() {
        String addNewStr = getString(R.string.poi_one_address_add_address);
        String wrongStr = getString(R.string.poi_one_address_address_wrong);
        getString(R.string.poi_one_address_report_other);
        // This local reportView is a separate inflation for the dialog, not the list footer field
        // of the same name.
        View reportView = LayoutInflater.from(this).inflate(R.layout.poi_one_address_report_reasons,
                null);

        final Dialog dialog = new ReportDialog(this);
        ArrayList<String> dataStr = new ArrayList<String>();
        dataStr.add(addNewStr);
        dataStr.add(wrongStr);
        final ArrayList<String> reportStr = dataStr;
        ReportReasonAdapter reportAdapter = new ReportReasonAdapter(this, reportStr);
        ListView reportList = (ListView) reportView.findViewById(R.id.reason_list);
        reportList.setAdapter(reportAdapter);
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    String reportString = reportStr.get(position);
                    if (!TextUtils.isEmpty(reportString)) {
                        // The tapped row is matched by its display string. Add-new opens the
                        // report page, and wrong-address opens ReportPoiActivity with the
                        // parameters and the list shown now. The dialog closes after either
                        // choice.
                        if (addNewStr.equals(reportString)) {
                            AddressTrack.trackReportReason(0);
                            AddressReporter.openReportPage(AddressActivity.this, addressParam,
                                    ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
                        } else if (wrongStr.equals(reportString)) {
                            AddressTrack.trackReportReason(1);
                            Intent i = new Intent();
                            i.setClass(AddressActivity.this, ReportPoiActivity.class);
                            i.putExtra("param", addressParam);
                            i.putExtra("addresses", pois);
                            startActivity(i);
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
        // The dialog window is made full width, content height and anchored to the bottom before
        // it is shown.
        dialog.setContentView(reportView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        TextView cancel = (TextView) reportView.findViewById(R.id.reason_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setBackgroundResource(R.drawable.reason_cancel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with data are read. Request 11 is stored as the company address
        // and request 10 as home, each renamed with the matching label string.
        if (data != null && RESULT_OK == resultCode) {
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (11 == requestCode) {
                RpcCommonPoi address = CommonPoiConverter.convert(result.address);
                address.name = getString(R.string.poi_one_address_company);
                removeCommonPoi(address);
            } else if (10 == requestCode) {
                RpcCommonPoi address = CommonPoiConverter.convert(result.address);
                address.name = getString(R.string.poi_one_address_home);
                addCommonPoi(address);
            }
        }

        // 选择地图上的位置界面返回 给AddressActivity处理
        if (null != data && (11135 == requestCode || 11140 == requestCode)) {
            RpcPoi mapConfirmedPoi = (RpcPoi) data.getSerializableExtra("poi_confirm_map_select_address");
            updatePoi(1, mapConfirmedPoi);
            super.finish();
            overridePendingTransition(0, R.anim.poi_one_address_bottom_out_for_map_select);
        }

    }

    @Override
    public void finish() {
        // Every call to this finish plays the bottom-out exit. Direct super.finish calls skip that
        // animation.
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_bottom_out);
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change schedules a new debounced search. The external text callback fires only
            // for non-empty text.
            final String text = s == null ? "" : s.toString();
            scheduleSearch(text);
            //搜索框，输入框内容改变时，紧接着回调
            if (null != addressParam.searchTextCallback && !TextUtils.isEmpty(s)) {
                addressParam.searchTextCallback.onSearchTextChanged(s.toString(), AddressActivity.this, addressParam.addressType);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The search key runs a search at once with fromInput true and hides the keyboard.
            // Returning false lets the editor keep its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (headerView != null) {
                    searchAddress(true, headerView.getSearchAddressEditText(), true);
                    headerView.hideSearchAddressKeyboard();
                }
            }
            return false;
        }
    };

    public void scheduleSearch(final String text) {
        // The query is stored first, and any pending search is then cancelled. For example, typing
        // "a" at 0 ms and "ab" at 200 ms drops the first message, and "ab" is searched at 200+499
        // = 699 ms.
        addressParam.query = text;
        handler.removeMessages(searchMessageWhat);
        Message message = Message.obtain();
        message.obj = text;
        message.what = searchMessageWhat;
        handler.sendMessageDelayed(message, searchIntervalMs);
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            final String text = s.toString();
            AddressTrack.trackCityFilter(addressParam, headerView.getSearchAddressEditText(), text);
            // Filtering runs only once the city fragment is attached. Before that the typed filter
            // text is only tracked.
            if (cityFragment != null && cityFragment.isAdded()) {
                cityFragment.filterView(addressParam.addressType, text);
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        // Code 11180 replaces addressParam with the one in the new intent and refills the search
        // field with its query, selected and focused. Code 11190 clears the field. Any other code
        // only replays the entry animation.
        int requestCode = intent.getIntExtra("poi_confirm_to_sug_request_code_extra", 0);
        if (requestCode == 11180) {
            addressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
            if (addressParam != null) {
                String query = addressParam.query;
                headerView.setSearchAddressEditText(query);
                headerView.selectSearchAddressText();
                headerView.setSearchAddressFocused(true);
            }
        }
        if (requestCode == 11190) {
            headerView.clearSearchAddressText();
            headerView.setSearchAddressFocused(true);
        }

        Animation inAnim = AnimationUtils.loadAnimation(this.getApplicationContext(),
                R.anim.poi_one_address_right_in_no_alpha);
        this.getWindow().getDecorView()
                .findViewById(android.R.id.content).startAnimation(inAnim);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-state tracking runs only for address type 2, marking the page shown on resume and
        // hidden on pause.
        if (addressParam.addressType == 2) {
            AddressTrack.trackPageState(addressParam, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (addressParam.addressType == 2) {
            AddressTrack.trackPageState(addressParam, false);
        }
    }

    @Override
    public void showPoiList(ArrayList<RpcPoi> list) {
    }
}
