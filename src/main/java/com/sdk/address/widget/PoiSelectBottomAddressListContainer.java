/*
 * A RelativeLayout that shows everything below an address search box: a ListView of suggestions, a
 * header with common addresses, a "my location" row, a tips bar and an optional top view, plus
 * footers for map choice, reporting and an attribution image, and separate loading, empty and
 * error states. Typed text goes into search(), which debounces it on a main-looper Handler and
 * then calls refreshSearch(), which passes param to the presenter; the presenter answers through
 * showLoading, showResult, showEmpty or showError. param must be set through startSearch or
 * setEntrance before searches, clicks or footer updates, because those paths read it without a
 * null check. hostActivity must be set for login, dialogs and opening pages. List clicks are timed
 * against searchStartTime and then sent either to the presenter or to addressSelectedListener.
 */
package com.sdk.address.widget;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.map.session.SessionState;
import com.sdk.address.AddressLauncher;
import com.sdk.address.R;
import com.sdk.address.ViewStash;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.confirm.destination.DestinationConfirmTrack;
import com.sdk.address.address.presenter.CommonAddressPresenter2;
import com.sdk.address.address.presenter.PoiSelectController;
import com.sdk.address.address.view.FooterViewManager;
import com.sdk.address.address.view.PoiSelectAdapter;
import com.sdk.address.address.widget.CommonAddressViewV6;
import com.sdk.address.commmomaddress.dialog.CommonAddressDialogFragment;
import com.sdk.address.report.AddressReporter;
import com.sdk.address.report.ReportDialog;
import com.sdk.address.report.ReportPoiActivity;
import com.sdk.address.report.ReportReasonAdapter;
import com.sdk.address.util.AddAddressUtil;
import com.sdk.address.util.AddressTracker;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.util.MapApolloConfig;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.AddressParamConverter;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索页面底部的联想列表
 */
public class PoiSelectBottomAddressListContainer extends RelativeLayout {
    /**
     * Created in initAdapter with listItemListener attached; showResult then reuses it and only
     * swaps its data.
     */
    private PoiSelectAdapter adapter;
    /**
     * Receives search, selectPoi and confirmPoi calls; setAddressPresenter stores a
     * CommonAddressPresenter2 here under the PoiSelectController type.
     */
    public PoiSelectController presenter;
    private TouchListView listView;
    private ViewGroup headerView;
    private ViewGroup progressView;
    private EmptyView emptyView;
    private ViewGroup commonAddressHeaderLayout;
    public CommonAddressViewV6 commonAddressView;
    private LinearLayout myLocationLayout;
    private TextView locationTitle;
    private ViewGroup tipsLayout;
    private TextView sugTips;
    private View sugTipsLine;
    /**
     * Recommendation payload from setEntrance; refreshSearch(false, ...) shows its rec_poi_list
     * directly without calling the presenter, and a null value shows a null list.
     */
    private RpcRecSug recSug;
    /**
     * View from ViewStash.getTopView(entranceType), laid over the list container; when present,
     * showEmpty and showNoResult show it in place of emptyView.
     */
    private View customView;
    private Handler handler;
    /**
     * Message what-code for the pending debounced search, so search() can drop a query still in
     * the queue.
     */
    private final int searchMessageWhat = 15;
    /**
     * Debounce window in milliseconds, used both as the gap threshold and as the delay.
     */
    private final int searchDebounceMillis = 599;
    /**
     * Time of the previous search() call; it is updated on every call, even when that call was
     * delayed.
     */
    private long lastSearchTime;
    public AddressSelectedListener addressSelectedListener;
    /**
     * Records the isSearch flag from the last showResult call.
     */
    private boolean hasResult = true;
    public CommonAddressDialogFragment commonAddressFragment;
    public Activity hostActivity;
    private int entranceType;
    private View topView;
    /**
     * Holds the list footers by slot: in this class 1 is map choice, 2 is report and 3 is the
     * attribution image.
     */
    private FooterViewManager viewSwitcher;
    private View poweredByView;
    private View reportView;
    private View mapSelectView;
    /**
     * Cached home and company addresses, so refreshSearch(false, ...) can push them back into
     * commonAddressView.
     */
    private RpcCommonPoi homeAddress;
    private RpcCommonPoi companyAddress;
    /**
     * List from setCommonAddresses, handed to CommonAddressDialogFragment when the common-address
     * button is clicked.
     */
    public ArrayList<RpcPoi> commonAddresses;
    /**
     * The list passed to the last showResult call; the report flow sends it to ReportPoiActivity
     * as "addresses".
     */
    public ArrayList<RpcPoi> poiList;
    public EmptyView.EmptyAddressListener emptyAddressListener;

    public PoiSelectParam param;
    /**
     * Routes list-item taps: it records the choice with its delay, then picks the target by where
     * the item came from.
     */
    private PoiSelectAdapter.OnPoiSelectListener listItemListener = new PoiSelectAdapter.OnPoiSelectListener() {

        @Override
        public void onPoiClick(boolean isRecommend, RpcPoi rpcPoi, RpcRecSug.RecSugType recSugType, int position, int realPosition) {
            if (rpcPoi != null) {
                // Delay between the results appearing and the tap; for example, results shown at
                // 1000 ms and tapped at 3500 ms give 2500.
                long responseTime = System.currentTimeMillis() - searchStartTime;
                if (isRecommend) {
                    AddressTracker.trackRecommendChoice(param, position, responseTime, rpcPoi);
                } else {
                    AddressTracker.trackSuggestionChoice(param, position, realPosition, responseTime, param.query, rpcPoi);
                }
            }
            // Address types 3 and 4 are the ones this class sets when it opens the home and
            // company setting pages, so there a recommendation item goes to presenter.selectPoi.
            // Elsewhere the item is stamped with the recSug searchId and handed straight to the
            // host. Items not from recSug go through presenter.confirmPoi.
            if (recSugType.fromRecSug) {
                if (param.addressType == 3
                        || param.addressType == 4) {
                    presenter.selectPoi(param, rpcPoi);
                } else {
                    rpcPoi.base_info.searchId = recSugType.searchId;
                    addressSelectedListener.onPoiSelected(rpcPoi, isRecommend);
                }
            } else {
                presenter.confirmPoi(param, rpcPoi);
            }
        }
    };

    /**
     * Both constructors build the whole view tree through initViews, so every view field is ready
     * once construction ends.
     */
    public PoiSelectBottomAddressListContainer(Context context) {
        super(context);
        initViews();
    }

    public PoiSelectBottomAddressListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The layout is inflated first so that findViewById works. The header is added before
     * initAdapter, matching the rule on older Android versions that addHeaderView must come before
     * setAdapter.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.way_point_bottom_addrsss_list_container, this);
        // Footer views are inflated unattached; they enter the list only through
        // viewSwitcher.addFooter.
        poweredByView = LayoutInflater.from(getContext()).inflate(R.layout.one_address_address_power_by_google_view, listView, false);
        reportView = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_need_report, listView, false);
        mapSelectView = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_sug_map_select_entrance, listView, false);
        progressView = (ViewGroup) findViewById(R.id.way_point_layout_progress);
        emptyView = (EmptyView) findViewById(R.id.way_point_empty_view_error);
        // Tapping the empty or error view runs the current param.query again at once, without the
        // debounce.
        emptyView.setEmptyClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSearch(true, param.query, false);
            }
        });
        // 无结果态地址操作
        emptyView.setEmptyAddressListener(new EmptyView.EmptyAddressListener() {
            @Override
            public void onAddressSelect(Object rpcPoi) {
                if (emptyAddressListener != null) {
                    emptyAddressListener.onAddressSelect(rpcPoi);
                }
            }

            @Override
            public void onAddClick() {
                if (emptyAddressListener != null) {
                    emptyAddressListener.onAddClick();
                }
            }
        });
        listView = (TouchListView) findViewById(R.id.way_point_list_content);
        // 初始化地址的头部
        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_address_list_header_view_v6, listView, false);
        commonAddressHeaderLayout = (ViewGroup) headerView.findViewById(R.id.layout_common_address_header);
        commonAddressView = (CommonAddressViewV6) headerView.findViewById(R.id.common_address_header);
        myLocationLayout = (LinearLayout) headerView.findViewById(R.id.layout_my_location);
        locationTitle = (TextView) headerView.findViewById(R.id.location_title);
        tipsLayout = (ViewGroup) headerView.findViewById(R.id.layout_tips);
        sugTips = (TextView) headerView.findViewById(R.id.sug_tips);
        sugTipsLine = headerView.findViewById(R.id.sug_tips_line);

        initLocationView();
        initCommonAddressView();
        listView.addHeaderView(headerView);
        initAdapter();

        // Runs debounced searches on the main thread, using the query that was captured when the
        // message was posted rather than the current param.query.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == searchMessageWhat) {
                    String s = (String) msg.obj;
                    refreshSearch(true, s, false);
                }
            }
        };
        // Built after listView is found, since footers are added to that list.
        viewSwitcher = new FooterViewManager(listView);
    }

    /**
     * 初始化Location View
     */
    private void initLocationView() {
        // Stays hidden until showResult enables it for search results when param.isShowLocation is
        // set.
        setLocationViewShow(false);
        myLocationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressSelectedListener != null) {
                    // Passes an empty RpcPoi; the listener has to work out the actual location
                    // itself.
                    addressSelectedListener.onLocationSelected(new RpcPoi());
                }
            }
        });
    }

    public void setLocationViewShow(boolean isShow) {
        myLocationLayout.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 初始化常用地址相关view
     */
    private void initCommonAddressView() {
        // The common-address header starts hidden; setCommonAddressViewShow reveals it.
        setCommonAddressViewShow(false);
        commonAddressView.setHomeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty login token sends the user to requestLogin and stops the click. This
                // needs param.getUserInfoCallback to be non-null.
                if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
                    requestLogin();
                    return;
                }
                // A saved home address is selected at once; if none is saved, a new select page
                // opens so the user can set one.
                RpcCommonPoi address = commonAddressView.getHomeAddress();
                if (address != null) {
                    AddressTracker.trackHomeAddressClick(param, address);
                    addressSelectedListener.onPoiSelected(CommonPoiConverter.toRpcPoi(address), false);

                } else {
                    try {
                        // The clone keeps this page's param unchanged. entrancePageId comes from
                        // the current type (1 pickup, 2 destination), and type 3 marks the new
                        // page as home setting.
                        PoiSelectParam p = param.clone();
                        if (p.addressType == 1) {
                            p.entrancePageId = "indvpickup";
                        } else if (p.addressType == 2) {
                            p.entrancePageId = "indvdestination";
                        }
                        p.addressType = 3;
                        p.searchTextCallback = null;

                        DidiAddressTheme theme = new DidiAddressTheme();
                        theme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                        theme.enterPageAnim = R.anim.poi_one_address_right_in;
                        theme.exitPageAnim = R.anim.poi_one_address_right_out;
                        // Request code 10 marks the home setting page, as opposed to 11 for the
                        // company page.
                        AddressLauncher.getInstance(hostActivity, theme)
                                .openPoiSelect(hostActivity, p, 10, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        commonAddressView.setCompanyClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
                    requestLogin();
                    return;
                }
                // Same flow as home, but with type 4 and request code 11.
                RpcCommonPoi address = commonAddressView.getCompanyAddress();
                if (address != null) {
                    AddressTracker.trackCompanyAddressClick(param, address);
                    addressSelectedListener.onPoiSelected(CommonPoiConverter.toRpcPoi(address), false);

                } else {
                    try {
                        PoiSelectParam p = param.clone();
                        if (p.addressType == 1) {
                            p.entrancePageId = "indvpickup";
                        } else if (p.addressType == 2) {
                            p.entrancePageId = "indvdestination";
                        }
                        p.searchTextCallback = null;
                        p.addressType = 4;

                        DidiAddressTheme theme = new DidiAddressTheme();
                        theme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                        theme.enterPageAnim = R.anim.poi_one_address_right_in;
                        theme.exitPageAnim = R.anim.poi_one_address_right_out;
                        AddressLauncher.getInstance(hostActivity, theme)
                                .openPoiSelect(hostActivity, p, 11, false);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        commonAddressView.setCommonAddressClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the login check, so it is counted even for users who
                // are logged out.
                AddressTrack.trackCommonAddressClick(param);

                if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
                    requestLogin();
                    return;
                }
                if (hostActivity == null || hostActivity.isFinishing()) {
                    return;
                }

                // The dialog shows the list last passed to setCommonAddresses. Editing the list
                // calls the host's onDismiss, and picking an entry selects it without
                // recommendation.
                commonAddressFragment = CommonAddressDialogFragment.newInstance(commonAddresses, param);
                commonAddressFragment.listener = new CommonAddressDialogFragment.CommonAddressListener() {
                    @Override
                    public void onListChanged() {
                        if (addressSelectedListener == null) {
                            return;
                        }
                        addressSelectedListener.onDismiss();
                    }

                    @Override
                    public void onAddressSelected(RpcPoi poi) {
                        if (addressSelectedListener == null) {
                            return;
                        }
                        addressSelectedListener.onPoiSelected(poi, false);
                    }
                };
                // hostActivity has to be a FragmentActivity, or this cast throws
                // ClassCastException.
                commonAddressFragment.show(((FragmentActivity) hostActivity).getSupportFragmentManager(), "CommonAddressFragment");
            }
        });

        commonAddressView.setDragMapClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
                    requestLogin();
                    return;
                }
                DestinationConfirmTrack.trackIconClick(param);
                if (addressSelectedListener != null) {
                    // The tag names where the tap came from; the footer entry sends
                    // "sug_bottom_map_choose_t" instead.
                    addressSelectedListener.onMapChooseClicked("top_tab_map_choose_t");
                }
            }
        });
    }

    /**
     * listview和adapter绑定
     */
    public void initAdapter() {
        // Public, so calling it again replaces the adapter and its scroll listener.
        adapter = new PoiSelectAdapter(getContext());
        adapter.listener = listItemListener;
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
    }

    /**
     * Writes addressType into the caller's own PoiSelectParam object, then runs the debounced
     * search.
     */
    public void startSearch(int addressType, PoiSelectParam poiParam, String query) {
        this.param = poiParam;
        this.param.addressType = addressType;
        search(query);
    }

    /**
     * 调用entrance类，界面中控制不同位置的展示
     */
    public void setEntrance(int entrance, PoiSelectParam poiParam, RpcRecSug recSug) {
        // entranceType must be set before attachTopView, which uses it to fetch the stashed view.
        this.entranceType = entrance;
        this.param = poiParam;
        this.recSug = recSug;

        // 更新创建topView
        attachTopView();
    }

    /**
     * Stores the query in param at once, and cancels any queued search so that only the latest
     * query in a burst runs.
     */
    public void search(String query) {
        param.query = query;
        handler.removeMessages(searchMessageWhat);

        Message msg = Message.obtain();
        msg.obj = query;
        msg.what = searchMessageWhat;

        // 输入间隔过短时延迟发起搜索
        long now = System.currentTimeMillis();
        // If the last call was 800 ms ago the search is sent at once; if it was 200 ms ago it is
        // delayed 599 ms. Keystrokes less than 599 ms apart keep pushing the search back, so it
        // runs 599 ms after the last one.
        if ((now - lastSearchTime) > searchDebounceMillis) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, searchDebounceMillis);
        }
        lastSearchTime = now;
    }

    /**
     * 默认隐藏常用地址view
     */
    public void setCommonAddressViewShow(boolean isShow) {
        commonAddressHeaderLayout.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void updateCommonAddressVisibility() {
        // The common-address list follows param.isShowCommonAddress.
        commonAddressView.setCommonAddressVisibility(param.isShowCommonAddress ? VISIBLE : GONE);
        // The drag-map entry shows only when the remote flag is on, param allows it, common
        // addresses are hidden, addressType is 2 and the session label is not "en-US". For
        // example, addressType 1 always hides it.
        commonAddressView.setDragMapVisibility((!MapApolloConfig.isDropoffConfirmEntranceEnabled()
                || !param.isDispalyDestinationMapEntranceV6 || param.isShowCommonAddress
                || param.addressType != 2
                || "en-US".equals(SessionState.getInstance().getLabel())) ? GONE : VISIBLE);
        // The show event is recorded only when the entry is actually visible.
        if (commonAddressView.getDragMapLayout() != null && commonAddressView.getDragMapLayout().getVisibility() == VISIBLE) {
            DestinationConfirmTrack.trackIconShow(param);
        }
    }

    public void setAddressSugTips(TipsInfo info) {
        if (sugTips == null) {
            return;
        }
        // A null info or empty content hides both the tips text and its divider.
        if (info == null || TextUtils.isEmpty(info.content)) {
            sugTipsLine.setVisibility(GONE);
            sugTips.setVisibility(GONE);
            return;
        }
        sugTips.setText(info.content);
        // A null or badly formed color leaves the current colors in place.
        try {
            sugTips.setTextColor(Color.parseColor(info.content_color));
            // If content_color parses but background_color does not, the text color is already
            // changed while the background stays the same.
            tipsLayout.setBackgroundColor(Color.parseColor(info.background_color));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        sugTipsLine.setVisibility(VISIBLE);
        sugTips.setVisibility(VISIBLE);
    }

    /**
     * Each setter caches its value and forwards it to commonAddressView if that view exists.
     */
    public void setHomeAddress(RpcCommonPoi homeAddress) {
        this.homeAddress = homeAddress;
        if (commonAddressView != null) {
            commonAddressView.setHome(homeAddress);
        }
    }

    public void setCompanyAddress(RpcCommonPoi companyAddress) {
        this.companyAddress = companyAddress;
        if (commonAddressView != null) {
            commonAddressView.setCompany(companyAddress);
        }
    }

    public void setCommonAddresses(ArrayList<RpcPoi> commonAddresses) {
        this.commonAddresses = commonAddresses;
        if (commonAddressView != null) {
            commonAddressView.setCommonAddress(commonAddresses);
        }
    }

    /**
     * With hasEditText true, the query is trimmed, the attribution and report footers are cleared
     * before the new results, and the request goes to the presenter. With false, the recSug data
     * is shown locally and the cached home and company addresses are pushed again.
     */
    public void refreshSearch(boolean hasEditText, String query, boolean deleteKeyPressed) {
        if (hasEditText) {
            if (query != null) {
                query = query.trim();
            }
            loadPoweredByImage("");
            updateReportView(false);
            if (TextUtils.isEmpty(param.departure_time)) {
                // departure_time is filled in only once, in epoch seconds; for example 12345678 ms
                // becomes "12345".
                param.departure_time = String.valueOf(System.currentTimeMillis() / 1000);
            }
            // An empty or all-space query asks for recommendations through presenter.search; any
            // other text uses searchWithQuery.
            if (TextUtils.isEmpty(query)) {
                presenter.search(param);
            } else {
                presenter.searchWithQuery(param, query, deleteKeyPressed);
            }
        } else {
            RpcRecSug.RecSugType type = recSug == null ? null : recSug.getTrackParameter();
            showResult(true, type, recSug == null ? null : recSug.rec_poi_list);
            setHomeAddress(homeAddress);
            setCompanyAddress(companyAddress);
        }
    }

    /**
     * Set by showResult for search results and read by listItemListener to time each tap.
     */
    public long searchStartTime;

    public void setAddressPresenter(CommonAddressPresenter2 addressPresenter) {
        this.presenter = addressPresenter;
    }

    /**
     * 展示列表，主要是状态切换
     */
    public void showList() {
        // Hides every other state so that only the list is visible.
        progressView.setVisibility(GONE);
        if (customView != null) {
            customView.setVisibility(GONE);
        }
        emptyView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
    }

    /**
     * Called for both search results and recommendations; isSearch controls the location row, the
     * top view and the click timer.
     */
    public void showResult(boolean isSearch, RpcRecSug.RecSugType recSugType, ArrayList<RpcPoi> rpcPois) {
        this.hasResult = isSearch;
        if (isSearch) {
            this.searchStartTime = System.currentTimeMillis();
        }
        // The location row needs both a search result and param.isShowLocation.
        setLocationViewShow(isSearch && param.isShowLocation);
        // The top view is shown for recommendations and hidden for search results, because
        // setTopViewVisible applies the opposite value.
        setTopViewVisible(isSearch);
        this.poiList = rpcPois;
        showList();

        //init
        if (adapter == null) {
            adapter = new PoiSelectAdapter(getContext());
            adapter.listener = listItemListener;
            adapter.setData(isSearch, rpcPois, recSugType);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);

            //update
        } else {
            adapter.setData(isSearch, rpcPois, recSugType);
            adapter.notifyDataSetChanged();
        }
        // 来回切换以重置列表滚动位置
        if (!listView.isStackFromBottom()) {
            // This always ends with stack-from-bottom off, so the list returns to the top each
            // time.
            listView.setStackFromBottom(true);
        }
        listView.setStackFromBottom(false);

    }

    /**
     * Loading hides customView, emptyView and the list together, leaving only the progress view.
     */
    public void showLoading() {
        if (customView != null) {
            customView.setVisibility(GONE);
        }
        emptyView.setVisibility(GONE);
        listView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
    }

    /**
     * attachMapView refreshes customView for the current entranceType before the choice below, so
     * a stashed view takes priority over emptyView.
     */
    public void showEmpty() {
        progressView.setVisibility(GONE);
        listView.setVisibility(GONE);
        attachMapView();
        if (customView != null) {
            customView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
            emptyView.showError(getResources().getText(R.string.poi_one_address_error_search_change_keyword));
            AddressParam addressParam = AddressParamConverter.toAddressParam(param);
            // The add-address button in the empty view appears only when AddAddressUtil allows it
            // for the current param.
            boolean addAddressVisable = AddAddressUtil.canAddAddress(addressParam);
            emptyView.setAddAddressVisable(addAddressVisable);
        }
    }

    /**
     * Shows the state text in emptyView; customView is left as it was.
     */
    public void showError(boolean isRequest, String state) {
        progressView.setVisibility(GONE);
        listView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        emptyView.showError(state);
    }

    public void setAddressSelectedListener(AddressSelectedListener listener) {
        this.addressSelectedListener = listener;
    }

    public interface AddressSelectedListener {

        void onPoiSelected(RpcPoi poi, boolean byRecommend);

        void onLocationSelected(RpcPoi rpcPoi);

        void onMapChooseClicked(String addr);

        void onDismiss();
    }

    /**
     * The value is inverted: visible=true hides the top view, and false shows it.
     */
    public void setTopViewVisible(boolean visible) {
        if (topView != null) {
            topView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    public void setTipsLayoutViewShow(boolean isShow) {
        // The tips bar appears only when no top view is attached, so the two never show together.
        tipsLayout.setVisibility(isShow && topView == null ? VISIBLE : GONE);
    }

    /**
     * Changes visibility only when it really changes; INVISIBLE counts as not visible, so true
     * moves it to VISIBLE.
     */
    public void setVisibile(boolean visible) {
        if (visible && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!visible && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * 加载Google Places提供的解决方案
     */
    public void loadPoweredByImage(String url) {
        // The footer is removed first so repeated calls never add it twice; an empty url just
        // leaves it removed.
        viewSwitcher.removeFooter(3, poweredByView);
        if (!TextUtils.isEmpty(url)) {
            viewSwitcher.addFooter(3, poweredByView);
            ImageView bannarImageView = (ImageView) poweredByView.findViewById(R.id.powered_by_img);
            // Glide uses the application context, so the load is not tied to this view's Activity;
            // the placeholder and the error image are the same local drawable.
            Glide.with(getContext().getApplicationContext()).load(url).placeholder(R.drawable
                    .one_address_powered_by_google_on_white).error(R.drawable.one_address_powered_by_google_on_white).into(bannarImageView);
        }
    }

    public void updateReportView(final boolean needReport) {
        // Report footer in slot 2; it is added only when asked for and when adding an address is
        // allowed for this param.
        viewSwitcher.removeFooter(2, reportView);
        if (needReport && AddAddressUtil.canAddAddress(AddressParamConverter.toAddressParam(param))) {
            viewSwitcher.addFooter(2, reportView);
            reportView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressTrack.trackReportClick();
                    showReportDialog();
                }
            });
        }
    }

    public void updateMapSelect(boolean show) {
        // Map-choice footer in slot 1; the show event is recorded each time it is added.
        viewSwitcher.removeFooter(1, mapSelectView);
        if (show) {
            DestinationConfirmTrack.trackPickDestShow(param, param.query);
            viewSwitcher.addFooter(1, mapSelectView);
            mapSelectView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DestinationConfirmTrack.trackPickDestClick(param, param.query);
                    if (addressSelectedListener != null) {
                        addressSelectedListener.onMapChooseClicked("sug_bottom_map_choose_t");
                    }
                }
            });
        }
    }

    public void showReportDialog() {
        // Without a live hostActivity the dialog is skipped, because the dialog and the pages it
        // opens need it.
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        final String addText = getResources().getString(R.string.poi_one_address_add_address);
        final String wrongText = getResources().getString(R.string.poi_one_address_address_wrong);
        final String otherText = getResources().getString(R.string.poi_one_address_report_other);
        View reportDialog = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_report_reasons, null);
        final Dialog dialog = new ReportDialog(hostActivity);
        // The list holds the add and wrong reasons; items are told apart by comparing their text
        // with those strings.
        final List<String> reasons = new ArrayList<String>();
        reasons.add(addText);
        reasons.add(wrongText);
        ReportReasonAdapter adapter = new ReportReasonAdapter(hostActivity, reasons);
        ListView reasonListView = (ListView) reportDialog.findViewById(R.id.reason_list);
        reasonListView.setAdapter(adapter);
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                if (view != null) {
                    String reason = reasons.get(pos);
                    if (!TextUtils.isEmpty(reason)) {
                        if (addText.equals(reason)) {
                            AddressTrack.trackReportReason(0);
                            // 跳转添加页面
                            AddressParam addressParam = AddressParamConverter.toAddressParam(param);
                            AddressReporter.openReportPage(hostActivity, addressParam, ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
                        } else if (wrongText.equals(reason)) {
                            // 跳转反馈页面
                            AddressTrack.trackReportReason(1);
                            Intent intent = new Intent();
                            intent.setClass(hostActivity, ReportPoiActivity.class);
                            AddressParam p = AddressParamConverter.toAddressParam(param);
                            intent.putExtra("param", p);
                            intent.putExtra("addresses", poiList);
                            hostActivity.startActivity(intent);
                        }
                    }
                    // Any item tap with a view closes the dialog after its action.
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(reportDialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width, content height, anchored to the bottom of the screen.
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // 设置弹框显示的位置底部
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 显示dialog
        dialog.show();
        // The cancel text only closes the dialog; its listener is attached after show, using the
        // inflated content view.
        TextView cancelTv = (TextView) reportDialog.findViewById(R.id.reason_cancel);
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelTv.setBackgroundResource(R.drawable.reason_cancel);
    }

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    /**
     * Returns without a word if param, its managerCallback or a live hostActivity is missing.
     * Coordinates fall back to 0 when currentAddress is null.
     */
    public void requestLogin() {
        if (param == null || param.managerCallback == null) {
            return;
        }
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        param.managerCallback.toLogin(hostActivity,
                param.currentAddress!=null?param.currentAddress.lat:0,
                param.currentAddress!=null?param.currentAddress.lng:0, hostActivity.getPackageName());
    }

    private void attachTopView() {
        // Fetches the stashed view for entranceType. It is inserted at index 0 of the header only
        // when it has no parent, so repeated setEntrance calls do not add it twice.
        topView = ViewStash.getInstance().getBottomView(entranceType);
        if (topView != null && topView.getParent() == null) {
            // Starts hidden until showResult(false, ...) reveals it.
            topView.setVisibility(View.GONE);
            headerView.addView(topView, 0);
        }
    }

    private void attachMapView() {
        // Syncs customView with the stash: a null stash entry removes the current view, and a
        // different view replaces it.
        View newCustomView = ViewStash.getInstance().getTopView(entranceType);

        RelativeLayout containerView = (RelativeLayout) findViewById(R.id.way_point_list_container);
        if (newCustomView == null) {
            if (customView != null) {
                containerView.removeView(customView);
                customView = null;
            }
        } else {
            // Comparing first keeps the same view from being removed and added again on each empty
            // result.
            if (!newCustomView.equals(customView)) {
                if (customView != null) {
                    containerView.removeView(customView);
                }
                customView = newCustomView;

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                containerView.addView(customView, lp);
                // Added hidden; showEmpty and showNoResult decide when it appears.
                customView.setVisibility(GONE);
            }
        }
    }

    /**
     * Changes only the list and the empty state; the progress view is left as it is.
     */
    public void showNoResult() {
        listView.setVisibility(GONE);
        if (customView != null) {
            customView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
        }
    }

    public void setOnEmptyAddressListener(EmptyView.EmptyAddressListener listener) {
        this.emptyAddressListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (customView != null) {
            RelativeLayout containerView = (RelativeLayout) findViewById(R.id.way_point_list_container);
            containerView.removeView(customView);
            customView = null;
        }
    }
}
