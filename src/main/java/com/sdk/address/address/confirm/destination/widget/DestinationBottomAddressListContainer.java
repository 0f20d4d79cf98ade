/*
 * Hosts the address list shown under the drop-off confirmation: a header with home, company and
 * common-address shortcuts and a tips bar, a list fed by a PoiSelectPresenter, and swappable
 * loading, empty and error states. Typed queries go through searchDelayed, which posts them to a
 * main-looper Handler that calls loadPoiList, and the presenter then searches. Recommended results
 * come from the RpcRecSug given to initSugData and are shown through showResult. Item taps and
 * shortcut taps are passed to the SelectedAddressListener or back to the presenter. initSugData or
 * searchWithType must set poiSelectParam, and setAddressPresenter must run, before any load
 * happens.
 */
package com.sdk.address.address.confirm.destination.widget;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.didi.sdk.keyreport.ReportEntry;
import com.sdk.address.AddressLauncher;
import com.sdk.address.DefaultAddressLauncher;
import com.sdk.address.R;
import com.sdk.address.ViewStash;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.confirm.destination.DestinationConfirmTrack;
import com.sdk.address.address.presenter.AddressPresenter2;
import com.sdk.address.address.presenter.PoiSelectPresenter;
import com.sdk.address.address.view.FooterViewManager;
import com.sdk.address.address.view.PoiSelectAdapter;
import com.sdk.address.address.widget.CommonAddressViewV6;
import com.sdk.address.commmomaddress.dialog.CommonAddressDialogFragment;
import com.sdk.address.report.AddressReporter;
import com.sdk.address.report.ReportDialog;
import com.sdk.address.report.ReportPoiActivity;
import com.sdk.address.report.ReportReasonAdapter;
import com.sdk.address.util.AddAddressUtil;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.TouchListView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.AddressParamConverter;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;
import java.util.List;

public class DestinationBottomAddressListContainer extends RelativeLayout {

    /**
     * Shared by every search, tracking and launch path here. searchWithType and searchDelayed
     * write addressType and query straight into whatever object was passed in.
     */
    public PoiSelectParam poiSelectParam;

    private ViewGroup commonAddressLayout;
    public CommonAddressViewV6 commonAddressView;
    private ViewGroup tipsLayout;
    private TextView sugTipsView;
    private View sugTipsLine;
    private TextView locationTitle;

    /**
     * Wall-clock time of the previous searchDelayed call. It starts at 0, so the first call always
     * passes the interval check and is sent at once.
     */
    private long lastSearchTime;

    private FooterViewManager viewSwitcher;
    // Query Error View
    private EmptyView emptyView;

    // loading
    private ViewGroup progressLayout;

    private ViewGroup headerView;
    private TouchListView listView;
    private PoiSelectAdapter listAdapter;
    private View extraView;
    private View extraErrorView;
    public EmptyView.EmptyAddressListener emptyAddressListener;

    public ArrayList<RpcPoi> listAddresses;
    public Activity hostActivity;

    /**
     * Created on the main looper, so a queued search always runs loadPoiList on the UI thread,
     * whatever thread called searchDelayed.
     */
    private Handler handler;

    /**
     * The message code the handler matches on and that removeMessages clears, so only pending
     * search messages are dropped.
     */
    private final int SEARCH_WHAT = 15;
    /**
     * Debounce window in milliseconds. It serves both as the minimum gap for an immediate send and
     * as the delay for a deferred one.
     */
    private final int SEARCH_INTERVAL = 599;

    /**
     * Key passed to ViewStash to fetch the top view for the header and the bottom view that
     * replaces the empty state.
     */
    private int scene;
    /**
     * Reset on each refreshing showResult. Item clicks subtract it to report how long the list was
     * on screen before the tap.
     */
    public long startTime;

    public PoiSelectPresenter addressPresenter;

    private View mapSelectEntranceView;
    private View needReportView;
    private View poweredByGoogleView;


    public CommonAddressDialogFragment commonAddressFragment;

    public ArrayList<RpcPoi> commonAddresses;
    /**
     * Kept so that a non-search loadPoiList can push the home and company entries back into the
     * header after the list is rebuilt.
     */
    private RpcCommonPoi homeAddress;
    private RpcCommonPoi companyAddress;

    /**
     * Source of the results shown when loadPoiList is called with isSearch false. It stays null
     * until initSugData sets it.
     */
    private RpcRecSug recSug;

    public DestinationBottomAddressListContainer(Context context) {
        super(context);
        initViews();
    }

    public DestinationBottomAddressListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the layout, builds the footer views and the header, wires listeners, and then sets
     * up the adapter and the search handler. The header must be added before setupAdapter, because
     * ListView only takes header views reliably before an adapter is set.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.way_point_bottom_addrsss_list_container, this);
        // These three are inflated while listView is still null, so they get no parent and are
        // attached later through viewSwitcher as footers.
        poweredByGoogleView = LayoutInflater.from(getContext()).inflate(R.layout.one_address_address_power_by_google_view, listView, false);
        needReportView = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_need_report, listView, false);
        mapSelectEntranceView = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_sug_map_select_entrance, listView, false);

        progressLayout = (ViewGroup) findViewById(R.id.way_point_layout_progress);

        emptyView = (EmptyView) findViewById(R.id.way_point_empty_view_error);
        emptyView.setEmptyClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry button: reruns the last query stored in poiSelectParam as a new search. It
                // needs poiSelectParam to be set, or it throws.
                loadPoiList(true, poiSelectParam.query, false);
            }
        });

        // Forwards the empty view's callbacks to the public emptyAddressListener when it is set.
        // Until setOnEmptyAddressListener is called, the callbacks are dropped.
        emptyView.setEmptyAddressListener(new EmptyView.EmptyAddressListener() {
            @Override
            public void onAddressSelect(Object addressListItemData) {
                if (emptyAddressListener != null) {
                    emptyAddressListener.onAddressSelect(addressListItemData);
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

        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_address_list_header_view_v6, listView, false);



        commonAddressLayout = (ViewGroup) headerView.findViewById(R.id.layout_common_address_header);
        commonAddressView = (CommonAddressViewV6) headerView.findViewById(R.id.common_address_header);
        locationTitle = (TextView) headerView.findViewById(R.id.location_title);

        tipsLayout = (ViewGroup) headerView.findViewById(R.id.layout_tips);
        sugTipsView = (TextView) headerView.findViewById(R.id.sug_tips);
        sugTipsLine = headerView.findViewById(R.id.sug_tips_line);

        bindHeaderListeners();
        listView.addHeaderView(headerView);
        setupAdapter();

        // Only SEARCH_WHAT messages trigger work, and each one carries its query string in
        // msg.obj.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SEARCH_WHAT) {
                    String query = (String) msg.obj;
                    loadPoiList(true, query, false);
                }
            }
        };

        viewSwitcher = new FooterViewManager(listView);
    }

    /**
     * Hides the common-address row by default. For home and company it either picks the saved
     * address or opens a POI selection page to set one. For the common list it opens a dialog.
     * Every path first sends users without a login token to onNeedLogin.
     */
    private void bindHeaderListeners() {
        setCommonAddressViewShow(false);

        commonAddressView.setHomeClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty token from the user-info callback counts as logged out. Nothing is
                // selected and nothing is opened in that case.
                if (TextUtils.isEmpty(poiSelectParam.getUserInfoCallback.getToken())) {
                    onNeedLogin();
                } else {
                    RpcCommonPoi poi = commonAddressView.getHomeAddress();
                    if (poi != null) {
                        DestinationConfirmTrack.trackHomeAddressClick(poiSelectParam,poi);
                        // A saved home address is converted to an RpcPoi and passed as a
                        // non-suggestion pick. addressSelectedListener is not null-checked, so it
                        // must be set before the user can tap.
                        addressSelectedListener.onPoiSelected(CommonPoiConverter.toRpcPoi(poi), false);
                    } else {
                        try {
                            // No home address is set, so a clone of the parameters is sent to the
                            // selection page with addressType 3 and the common-address view
                            // hidden. Working on the clone leaves this container's own
                            // poiSelectParam unchanged.
                            PoiSelectParam poiSelectParamNew = poiSelectParam.clone();
                            poiSelectParamNew.entrancePageId = "dropoff_confirm";
                            poiSelectParamNew.addressType = 3;
                            poiSelectParamNew.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;

                            DidiAddressTheme theme = new DidiAddressTheme();
                            theme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                            theme.enterPageAnim = R.anim.poi_one_address_right_in;
                            theme.exitPageAnim = R.anim.poi_one_address_right_out;

                            DefaultAddressLauncher launch = AddressLauncher.getInstance(hostActivity, theme);
                            // Request code 10 marks the home-setting result. The company branch
                            // below uses 11, so the host activity's result handler can tell the
                            // two apart.
                            launch.openPoiSelect(hostActivity, poiSelectParamNew, 10, false);
                        } catch (AddressException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        commonAddressView.setCompanyClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(poiSelectParam.getUserInfoCallback.getToken())) {
                    onNeedLogin();
                } else {
                    RpcCommonPoi poi = commonAddressView.getCompanyAddress();
                    if (poi != null) {
                        DestinationConfirmTrack.trackCompanyAddressClick(poiSelectParam,poi);
                        addressSelectedListener.onPoiSelected(CommonPoiConverter.toRpcPoi(poi), false);
                    } else {
                        try {
                            PoiSelectParam poiSelectParamNew = poiSelectParam.clone();
                            poiSelectParamNew.entrancePageId = "dropoff_confirm";
                            // Same flow as home, but with addressType 4 and request code 11.
                            poiSelectParamNew.addressType = 4;
                            poiSelectParamNew.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;

                            DidiAddressTheme theme = new DidiAddressTheme();
                            theme.defaultBackgroundColor = getResources().getColor(R.color.poi_select_content_view_bg_color);
                            theme.enterPageAnim = R.anim.poi_one_address_right_in;
                            theme.exitPageAnim = R.anim.poi_one_address_right_out;

                            DefaultAddressLauncher launch = AddressLauncher.getInstance(hostActivity, theme);
                            launch.openPoiSelect(hostActivity, poiSelectParamNew, 11, false);
                        } catch (AddressException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        commonAddressView.setCommonAddressClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is tracked before the login check, so logged-out taps are counted too.
                AddressTrack.trackCommonAddressClick(poiSelectParam);
                if (TextUtils.isEmpty(poiSelectParam.getUserInfoCallback.getToken())) {
                    onNeedLogin();
                } else {
                    // The dialog is shown only while the host is alive. hostActivity must be a
                    // FragmentActivity, or the cast in the show call throws.
                    if (hostActivity != null && !hostActivity.isFinishing()) {
                        commonAddressFragment = CommonAddressDialogFragment.newInstance(commonAddresses, poiSelectParam);
                        commonAddressFragment.listener = new CommonAddressDialogFragment.CommonAddressListener() {
                            @Override
                            public void onListChanged() {
                                if (addressSelectedListener == null) {
                                    return;
                                }
                                addressSelectedListener.onCleared();
                            }

                            @Override
                            public void onAddressSelected(RpcPoi addressListItemData) {
                                if (addressSelectedListener == null) {
                                    return;
                                }
                                addressSelectedListener.onPoiSelected(addressListItemData, false);

                            }
                        };
                        // List edits in the dialog call onCleared, and a pick is forwarded as a
                        // non-suggestion selection. Both are skipped when no
                        // addressSelectedListener is set.
                        commonAddressFragment.show(((FragmentActivity)hostActivity).getSupportFragmentManager(), "CommonAddressFragment");
                    }
                }
            }
        });
    }

    /**
     * The adapter also serves as the scroll listener. Its item clicks all go to itemClickListener.
     */
    public void setupAdapter() {

        listAdapter = new PoiSelectAdapter(getContext());
        listAdapter.listener = itemClickListener;

        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(listAdapter);
    }

    /**
     * Sets the address type on the caller's param object and keeps it as the current parameters,
     * then starts a debounced search.
     */
    public void searchWithType(int type, PoiSelectParam param, String query) {
        poiSelectParam = param;
        poiSelectParam.addressType = type;
        searchDelayed(query);
    }

    /**
     * The query is stored right away even when the search is deferred. A retry from the empty view
     * therefore uses the latest text.
     */
    public void searchDelayed(String query) {
        poiSelectParam.query = query;

        // 延迟query，如果599毫秒内有新query，拦截掉老的
        handler.removeMessages(SEARCH_WHAT);
        Message msg = Message.obtain();
        msg.obj = query;
        msg.what = SEARCH_WHAT;

        long current = System.currentTimeMillis();
        // Example: calls at 0, 200 and 400 ms. The first is sent at once. The second is queued for
        // 799 ms and is then replaced by the third, queued for 999 ms. A call at 1200 ms is 800 ms
        // after the last one and is sent at once.
        if (current - lastSearchTime > SEARCH_INTERVAL) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, SEARCH_INTERVAL);
        }

        // The time is updated on every call, not only on sends, so steady typing keeps deferring
        // the search.
        lastSearchTime = current;
    }

    /**
     * Hides the whole home, company and common-address row. bindHeaderListeners calls it with
     * false, so the row starts hidden.
     */
    public void setCommonAddressViewShow(boolean show) {
        commonAddressLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setAddressSugTips(TipsInfo info) {
        if (sugTipsView == null) {
            return;
        }

        // Tips show only when content is non-empty. Both colours are parsed with Color.parseColor;
        // a null or badly formed colour string leaves the current colour as it is. tipsLayout
        // itself is never hidden here, only the text and line.
        if (info != null && !TextUtils.isEmpty(info.content)) {
            sugTipsView.setText(info.content);
            try {
                sugTipsView.setTextColor(Color.parseColor(info.content_color));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            try {
                tipsLayout.setBackgroundColor(Color.parseColor(info.background_color));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            sugTipsLine.setVisibility(VISIBLE);
            sugTipsView.setVisibility(VISIBLE);
        } else {
            sugTipsLine.setVisibility(GONE);
            sugTipsView.setVisibility(GONE);
        }
    }

    /**
     * The value is cached even if the header view is missing, so a later non-search load can apply
     * it again.
     */
    public void setHomeAddress(RpcCommonPoi home) {
        this.homeAddress = home;
        if (commonAddressView != null) {
            commonAddressView.setHome(home);
        }
    }

    public void setCompanyAddress(RpcCommonPoi company) {
        this.companyAddress = company;
        if (commonAddressView != null) {
            commonAddressView.setCompany(company);
        }
    }

    public void setCommonAddresses(ArrayList<RpcPoi> addresses) {
        this.commonAddresses = addresses;
        if (commonAddressView != null) {
            commonAddressView.setCommonAddress(addresses);
        }
    }

    /**
     * With isSearch true it asks the presenter for fresh results. With isSearch false it redraws
     * the cached recommendations from recSug with no network call.
     */
    public void loadPoiList(boolean isSearch, String query, boolean refine) {
        if (isSearch) {
            if (query != null) {
                query = query.trim();
            }

            // An empty string takes the Google attribution footer and the report footer off until
            // the new results decide whether they are needed again.
            showPoweredByGoogle("");
            showReportEntry(false);

            // A missing departure time is filled with the current Unix time in seconds. It is
            // written into the shared param and kept for later searches.
            if (TextUtils.isEmpty(poiSelectParam.departure_time)) {
                poiSelectParam.departure_time = String.valueOf(System.currentTimeMillis() / 1000);
            }

            // After trimming, a blank or null query means a search without text. Otherwise the
            // trimmed text and the refine flag go to searchWithQuery.
            if (TextUtils.isEmpty(query)) {
                addressPresenter.search(poiSelectParam);
            } else {
                addressPresenter.searchWithQuery(poiSelectParam, query, refine);
            }
        } else {
            // When recSug is null, both the track type and the result list are null, and
            // showResult passes them to the adapter as they are.
            RpcRecSug.RecSugType type = (recSug == null) ? null : recSug.getTrackParameter();
            showResult(true, type, recSug != null ? recSug.result : null);
            setHomeAddress(homeAddress);
            setCompanyAddress(companyAddress);
        }
    }

    public void setAddressPresenter(AddressPresenter2 presenter) {
        addressPresenter = presenter;
    }

    /**
     * Switches to the list state by hiding the loading, scene error and empty views.
     */
    public void showContent() {
        progressLayout.setVisibility(GONE);
        if (extraErrorView != null) {
            extraErrorView.setVisibility(GONE);
        }
        emptyView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
    }

    private boolean refreshing = true;

    /**
     * Stores the results and passes them to the adapter. A refresh also resets startTime, so click
     * timing is measured from the newest list.
     */
    public void showResult(boolean refresh, RpcRecSug.RecSugType type, ArrayList<RpcPoi> result) {
        refreshing = refresh;
        if (refresh) {
            startTime = System.currentTimeMillis();
        }

        // setExtraViewVisible hides extraView when given true, so the stashed header view is
        // hidden on a refresh and shown otherwise.
        setExtraViewVisible(refresh);

        listAddresses = result;
        showContent();
        // This branch runs only if setupAdapter has not created the adapter. It builds one with
        // the same listener and scroll wiring.
        if (listAdapter == null) {
            listAdapter = new PoiSelectAdapter(getContext());
            listAdapter.listener = itemClickListener;
            listAdapter.setData(refresh, result, type);
            listView.setAdapter(listAdapter);
            listView.setOnScrollListener(listAdapter);
        } else {
            listAdapter.setData(refresh, result, type);
            listAdapter.notifyDataSetChanged();
        }

            //切换一次stackFromBottom，强制列表重新布局
            if(!listView.isStackFromBottom()){
                listView.setStackFromBottom(true);
            }
            listView.setStackFromBottom(false);

    }

    /**
     * Hides the list, empty and scene error views, and shows only the progress layout.
     */
    public void showLoading() {
        if (extraErrorView != null) {
            extraErrorView.setVisibility(GONE);
        }
        emptyView.setVisibility(GONE);
        listView.setVisibility(GONE);

        progressLayout.setVisibility(VISIBLE);
    }

    /**
     * A scene-specific bottom view from ViewStash takes priority. The generic empty view, with its
     * change-keyword message and optional add-address button, is used only when the scene has
     * none.
     */
    public void showEmpty() {
        progressLayout.setVisibility(GONE);
        listView.setVisibility(GONE);

        // Must run before the branch below, because it sets or clears extraErrorView for the
        // current scene.
        addErrorView();
        if (extraErrorView != null) {
            extraErrorView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
            emptyView.showError(getResources().getText(R.string.poi_one_address_error_search_change_keyword));
            AddressParam addressParam = AddressParamConverter.toAddressParam(poiSelectParam);
            // The add-address button follows AddAddressUtil's decision for the current parameters.
            emptyView.setAddAddressVisable(AddAddressUtil.canAddAddress(addressParam));
        }
    }

    /**
     * Always uses the generic empty view with the given message. The refine flag plays no part
     * here.
     */
    public void showError(boolean refine, String errMsg) {
        progressLayout.setVisibility(GONE);
        listView.setVisibility(GONE);

        emptyView.setVisibility(VISIBLE);
        emptyView.showError(errMsg);
    }

    public void setAddressSelectedListener(SelectedAddressListener addressSelectedListener) {
        this.addressSelectedListener = addressSelectedListener;
    }

    public SelectedAddressListener addressSelectedListener;

    /**
     * Callback for the final address choice. The boolean tells whether the pick came from the
     * recommendation or suggestion list rather than from a shortcut.
     */
    public interface SelectedAddressListener {
        void onPoiSelected(RpcPoi item, boolean sug);

        void onCleared();
    }

    /**
     * Tracks each tap and then routes it. Recommendation or suggestion items for home or company
     * setting go to confirmPoi, other recommendation or suggestion items go straight to the
     * listener, and all remaining items go to selectPoi.
     */
    private PoiSelectAdapter.OnPoiSelectListener itemClickListener = new PoiSelectAdapter.OnPoiSelectListener() {
        @Override
        public void onPoiClick(boolean fromRec, RpcPoi poi, RpcRecSug.RecSugType sugType, int pos, int subPos) {
            if (poi != null) {
                // Elapsed milliseconds since the last refreshing showResult. The trackers receive
                // it with the item position.
                long ft = System.currentTimeMillis() - startTime;

                if (fromRec) {
                    DestinationConfirmTrack.trackRecommendItemClick(poiSelectParam, pos, ft, poi);
                } else {
                    if (poiSelectParam != null) {

                        DestinationConfirmTrack.trackSuggestItemClick(poiSelectParam, pos, subPos, ft, poiSelectParam.query, poi);
                    }
                }
            }

            // sugType and poi are used without null checks from here on, so the adapter must
            // supply both.
            if (sugType.fromRecSug) {
                // Types 3 and 4 are the values this class sets when it opens selection for home
                // and company. Those picks go to the presenter for confirmation instead of being
                // returned directly.
                if (poiSelectParam.addressType == 3 || poiSelectParam.addressType == 4) {
                    addressPresenter.confirmPoi(poiSelectParam, poi);
                } else {
                    // Copies the search id from the result type onto the POI before passing it on,
                    // so the listener receives the id with the pick.
                    poi.base_info.searchId = sugType.searchId;
                    addressSelectedListener.onPoiSelected(poi, fromRec);
                }

            } else {
                // Items not from the recommendation or suggestion source are handed to the
                // presenter to handle the selection.
                addressPresenter.selectPoi(poiSelectParam, poi);
            }
        }
    };

    /**
     * The visibility is inverted: true sets extraView to GONE and false sets it to VISIBLE.
     * Nothing happens when the scene has no top view.
     */
    public void setExtraViewVisible(boolean visible) {
        if (extraView != null) {
            extraView.setVisibility(visible ? GONE : VISIBLE);
        }
    }

    /**
     * The tips bar can only be shown when the scene has no top view in the header.
     */
    public void setTipsLayoutViewShow(boolean show) {
        tipsLayout.setVisibility(show && extraView == null ? VISIBLE : GONE);
    }

    /**
     * Changes visibility only when the state differs, and maps false to GONE. It matches
     * setVisible below.
     */
    public void setVisibile(boolean visibile) {
        if (visibile && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!visibile && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * The argument is passed to Glide as the image source. A null or empty value only removes the
     * footer. The bundled attribution drawable is shown while loading and if loading fails.
     */
    public void showPoweredByGoogle(String lang) {
        // Removing the footer first keeps slot 3 from holding two copies when the method is called
        // again.
        viewSwitcher.removeFooter(3, poweredByGoogleView);
        if (!TextUtils.isEmpty(lang)) {
            viewSwitcher.addFooter(3, poweredByGoogleView);
            ImageView iv = (ImageView) poweredByGoogleView.findViewById(R.id.powered_by_img);
            Glide.with(getContext().getApplicationContext()).load(lang).placeholder(R.drawable.one_address_powered_by_google_on_white).error(R.drawable.one_address_powered_by_google_on_white).into(iv);
        }
    }

    /**
     * Slot 2 holds the report footer. It is added only when requested and when AddAddressUtil
     * allows adding an address for the current parameters.
     */
    public void showReportEntry(boolean needShow) {
        viewSwitcher.removeFooter(2, needReportView);

        if (needShow && AddAddressUtil.canAddAddress(AddressParamConverter.toAddressParam(poiSelectParam))) {
            viewSwitcher.addFooter(2, needReportView);
            needReportView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressTrack.trackReportClick();
                    showReportDialog();
                }
            });
        }
    }

    /**
     * Shows a bottom sheet with two report options. Nothing is shown if the host activity is
     * missing or finishing.
     */
    public void showReportDialog(){
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        String strAddNew = getResources().getString(R.string.poi_one_address_add_address);
        String strReportPoi = getResources().getString(R.string.poi_one_address_address_wrong);
        getResources().getString(R.string.poi_one_address_report_other);


        View dialogContainer = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_report_reasons, null);
        final Dialog dialog = new ReportDialog(hostActivity);
        final List<String> infos = new ArrayList<String>();
        infos.add(strAddNew);
        infos.add(strReportPoi);

        ReportReasonAdapter reasonAdapter = new ReportReasonAdapter(hostActivity, infos);
        ListView reasonList = (ListView) dialogContainer.findViewById(R.id.reason_list);
        reasonList.setAdapter(reasonAdapter);
        // The tapped row is matched by its text against the two option strings, so the order in
        // infos decides which position means which option.
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                if (v == null) {
                    return;
                }

                String info = infos.get(position);
                if (!TextUtils.isEmpty(info)) {
                    if (strAddNew.equals(info)) {
                        AddressTrack.trackReportReason(0);
                        // Reason 0 opens the add-new report page with the current parameters.
                        AddressReporter.openReportPage(hostActivity, AddressParamConverter.toAddressParam(poiSelectParam), ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
                    } else if (strReportPoi.equals(info)) {
                        AddressTrack.trackReportReason(1);
                        Intent intent = new Intent();
                        intent.setClass(hostActivity, ReportPoiActivity.class);
                        AddressParam addressParam = AddressParamConverter.toAddressParam(poiSelectParam);
                        intent.putExtra("param", addressParam);
                        // The report activity gets the parameters and the list shown last. The
                        // list may be null if showResult has not run.
                        intent.putExtra("addresses", listAddresses);
                        hostActivity.startActivity(intent);
                    }
                }
                // The dialog closes after any row tap except when the row view is null.
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogContainer);
        Window window = dialog.getWindow();
        // The dialog window is set to full width with wrapped height and bottom gravity, so it
        // sits like a sheet at the bottom of the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();

        // The cancel row is looked up after show and only closes the dialog.
        TextView cancel = (TextView) dialogContainer.findViewById(R.id.reason_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setBackgroundResource(R.drawable.reason_cancel);
    }

    public void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    /**
     * Login is asked for only when a manager callback and a live host activity exist. If no
     * current address is known, 0 is passed for both latitude and longitude.
     */
    public void onNeedLogin() {
        if (poiSelectParam != null && poiSelectParam.managerCallback != null && hostActivity != null && !hostActivity.isFinishing()) {
            poiSelectParam.managerCallback.toLogin(hostActivity,
                    poiSelectParam.currentAddress != null ? poiSelectParam.currentAddress.lat : 0,
                    poiSelectParam.currentAddress != null ? poiSelectParam.currentAddress.lng : 0,
                    hostActivity.getPackageName());
        }
    }

    /**
     * Stores the scene, the parameters and the recommendation data used by later loads, then
     * attaches the scene's top view to the header.
     */
    public void initSugData(int scene, PoiSelectParam poiSelectParam, RpcRecSug recSug) {
        this.scene = scene;
        this.poiSelectParam = poiSelectParam;
        this.recSug = recSug;
        addExtraView();
    }

    private void addExtraView() {

        extraView = ViewStash.getInstance().getTopView(scene);
        // A stashed view that already has a parent is not re-added. It is still kept in extraView,
        // so setExtraViewVisible and setTipsLayoutViewShow treat it as present.
        if (extraView != null && extraView.getParent() == null) {
            extraView.setVisibility(GONE);
            // Index 0 puts the scene view above the common-address and tips parts of the header.
            // It starts hidden until showResult decides.
            headerView.addView(extraView, 0);
        }
    }

    /**
     * Keeps extraErrorView in step with the scene's bottom view: it is removed when the stash has
     * none, swapped when the stash returns a different view, and left alone when the view is the
     * same.
     */
    private void addErrorView() {
        View view = ViewStash.getInstance().getBottomView(scene);

        RelativeLayout container = (RelativeLayout) findViewById(R.id.way_point_list_container);

        if (view == null) {
            if (extraErrorView != null) {
                container.removeView(extraErrorView);
                extraErrorView = null;
            }
        } else if (!view.equals(extraErrorView)) {
            if (extraErrorView != null) {
                container.removeView(extraErrorView);
            }
            extraErrorView = view;
            // The bottom view fills the list container and starts hidden. showEmpty or
            // showErrorView reveals it.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            container.addView(extraErrorView, lp);
            extraErrorView.setVisibility(GONE);
        }

    }

    /**
     * Shows the scene error view if one is attached, otherwise the generic empty view, and leaves
     * the other views as they are.
     */
    public void showErrorView() {
        if (extraErrorView != null) {
            extraErrorView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnEmptyAddressListener(EmptyView.EmptyAddressListener listener) {
        emptyAddressListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removes the stashed error view from the container and clears the reference. After a
        // later reattach, addErrorView then adds the bottom view again.
        if (extraErrorView != null) {
            RelativeLayout container = (RelativeLayout) findViewById(R.id.way_point_list_container);
            container.removeView(extraErrorView);
            extraErrorView = null;
        }
    }

    public ViewGroup getAddressProgressLayout() {
        return progressLayout;
    }

    public TouchListView getAddressContentListView() {
        return listView;
    }
    /**
     * Same logic as setVisibile: visibility changes only when it differs, and hiding uses GONE.
     */
    public void setVisible(boolean visibile) {
        if (visibile && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!visibile && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

}
