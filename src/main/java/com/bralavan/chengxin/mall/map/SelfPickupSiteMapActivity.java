/*
 * Lets the user pick a self-pickup site on a map with a card list underneath, and returns the
 * choice to the caller as an activity result. The map loads asynchronously, and only then are the
 * controller created, the first page requested from SitePresenter and the camera centred, so
 * mapController stays null until then. SitePresenter answers through the SelfPickupSiteView
 * callbacks with pages of sites, load errors and submit outcomes. selectedSite is kept in sync
 * between map markers and cards in both directions. Submit compares the choice with the initial
 * site and asks for confirmation when zone info or city differ.
 */
package com.bralavan.chengxin.mall.map;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.ThreadUtils;
import com.didi.sdk.util.collection.CollectionUtils;
import com.sdk.address.address.AddressResult;
import com.bralavan.chengxin.base.dialog.ConfirmDialog;
import com.bralavan.chengxin.base.dialog.DialogCallback;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.login.UserSession;
import com.bralavan.chengxin.base.mode.SelfPickupInfo;
import com.bralavan.chengxin.base.mode.SelfPickupModel;
import com.bralavan.chengxin.base.mode.SelfPickupPageParameter;
import com.bralavan.chengxin.base.util.DensityUtils;
import com.bralavan.chengxin.core.sug.SugSearchLauncher;
import com.bralavan.chengxin.core.utils.LoadingOverlay;
import com.bralavan.chengxin.core.utils.StatusBarUtil;
import com.bralavan.chengxin.core.views.map.MapConfig;
import com.bralavan.chengxin.core.views.map.MapController;
import com.bralavan.chengxin.core.views.map.MapHost;
import com.bralavan.chengxin.core.views.map.MapPresenter;
import com.bralavan.chengxin.core.views.map.MapUtils;
import com.bralavan.chengxin.core.views.map.MarkerManager;
import com.bralavan.chengxin.hybird.BaseRawActivity;
import com.bralavan.chengxin.location.LocationManager;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.mall.map.adapter.SelfPickupBaseAdapter;
import com.bralavan.chengxin.mall.map.view.MapCardView;
import com.bralavan.chengxin.mall.map.view.SelfPickupEmptyView;
import com.bralavan.chengxin.monitor.MonitorManager;
import com.bralavan.chengxin.spm.SpmEvent;
import com.bralavan.chengxin.utils.AccountUtils;
import com.bralavan.chengxin.utils.AuthNavigator;
import com.bralavan.chengxin.utils.spm.SpmTracker;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Self pickup site selection map page
 */
public class SelfPickupSiteMapActivity extends BaseRawActivity implements SelfPickupSiteView {

    /**
     * Does the loading and submitting; its results come back through onSitesLoaded, onLoadError,
     * onNoData and the three submit callbacks.
     */
    private SitePresenter sitePresenter;

    private MapHost mapView;
    /**
     * Null until onMapLoaded has run, which is why card selection, focusing, padding and site
     * updates all check it.
     */
    private MapController mapController;
    private MapPresenter mapPresenter;
    private SugSearchLauncher sugSearcher;

    private PageParamHolder pageParamHolder;
    private SiteDataLoader siteDataLoader;
    /**
     * Blocks double submission. It is set when submit starts and cleared on success, failure,
     * error or a cancelled city-change dialog.
     */
    private boolean submitting;

    // One page has 10 data
    private int pageNo = 1;

    private MapCardView cardView;
    private SelfPickupBaseAdapter siteAdapter;

    private SelfPickupEmptyView emptyView;
    private View newUserBanner;

    private Map baiduMap;
    private TextView searchText;
    private TextView submitButton;
    /**
     * A single instance reused by every padding refresh; updateCardPadding overwrites its fields
     * in place.
     */
    private MapPadding mapPadding = new MapPadding();
    /**
     * Baseline the selection is compared against at submit. It is the server's current site from
     * the first page, or a placeholder carrying only the login city.
     */
    private SelfPickupInfo initialSite;


    /**
     * Site that submit sends and returns. Both marker taps and card selection write it.
     */
    private SelfPickupInfo selectedSite;
    /**
     * Receives marker events from the map controller and mirrors the marker selection onto the
     * card list.
     */
    private MarkerManager.SiteSelectListener siteSelectListener = new MarkerManager.SiteSelectListener() {
        @Override
        public void onSiteSelected(SelfPickupInfo info) {
            // The check is by identity, so tapping the already selected marker does nothing.
            if (info == null || info == selectedSite) {
                return;
            }

            if (selectedSite != null) {
                // unselect former
                selectedSite.setSelected(false);
            }
            // select current
            info.setSelected(true);
            selectedSite = info;
            // scroll
            if (cardView != null) {
                cardView.expandCard();
                // Scrolls the card list so the tapped site's item sits at the top.
                int desPos = cardView.indexOfItem(info);
                cardView.setTargetScrollToTop(desPos);
            }
        }

        @Override
        public void onZoomChanged(double zoom) {
            cardView.collapseCard();
        }
    };

    /**
     * Opens this screen for result with request code 201. The selected site comes back under the
     * same extra key that carries the input parameter.
     */
    public static void start(@NotNull Activity activity, SelfPickupPageParameter param) {
        Intent intent = new Intent(activity, SelfPickupSiteMapActivity.class);
        if (param != null) {
            intent.putExtra("key_selfpickup_result", param);
        }
        activity.startActivityForResult(intent, 201);
    }

    @Override
    public SelfPickupPageParameter getPageParameter() {
        return pageParamHolder.getParameter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useRawLayout = true;
        setContentView(R.layout.act_self_pickup_map_layout);
        SpmTracker tracker = SpmTracker.INSTANCE;
        SpmTracker.bindSpmId(getWindow().getDecorView(), R.id.spm_id_self_pickup_map);
        sugSearcher = new SugSearchLauncher();
        sitePresenter = new SitePresenter(this);
        // The intent is parsed before initViews and trackPageView, since both read the page
        // parameter.
        pageParamHolder = new PageParamHolder();
        pageParamHolder.parseIntent(getIntent());
        siteDataLoader = new SiteDataLoader();

        initViews();
        trackPageView();
    }

    private void initViews() {
        // Map
        initMapView();
        // TopBar
        initTopBar();
        // StatusBar
        initStatusBar();
        // Card
        initCardView();
        // EmptyView
        emptyView = findViewById(R.id.selfPickupErrView);
        newUserBanner = findViewById(R.id.mapBannerNewUser);
        // Bottom submit button
        submitButton = findViewById(R.id.btnSubmit);
        SpmTracker.bindSpmId(submitButton, R.id.spm_id_self_pickup_map_selfpickup_submit);
        submitButton.setOnClickListener(this::onSubmitClick);
        // Bottom search button
        searchText = findViewById(R.id.tvPickupSearch);
        SpmTracker.bindSpmId(searchText, R.id.spm_id_self_pickup_map_search_ck);
        searchText.setOnClickListener(this::onSearchClick);

        // 新卡新样式
        if (LoginManager.getInstance().isNewUser()) {
            newUserBanner.setVisibility(View.VISIBLE);
        }

        // 处理地图与卡片的关系
        updateCardPadding();

        // Setup empty view listener
        setupEmptyViewListener();
    }

    private void onSubmitClick(View view) {
        siteDataLoader.trackSubmitClick(initialSite, selectedSite);
        submit();
    }

    private void onSearchClick(View view) {
        siteDataLoader.trackSearchClick();
        startSearch();
    }


    /**
     * The order matters: the camera moves to the last known location, then the controller is
     * created before the first page is requested so that results can reach the map. Finally the
     * view centres on the parameter's location, replacing the earlier camera move.
     */
    private void initMapPresenter() {
        refreshMapCenter();
        mapPresenter = mapView.getPresenter();
        initMapController();
        loadSites(pageNo);
        focusCurrentSite();
    }

    private void initMapController() {
        MapConfig config = new MapConfig(baiduMap, getApplicationContext());
        // Set Map Marker Click Listener
        config.setSiteSelectListener(siteSelectListener);
        // The controller wraps the loaded map and reports marker selection and zoom changes to
        // siteSelectListener.
        mapController = mapPresenter.createController(config);
    }

    private void initCardView() {
        cardView = findViewById(R.id.mapCardView);
        siteAdapter = new SelfPickupBaseAdapter(cardView);
        cardView.setAdapter(siteAdapter);
        cardView.setOnCardStateChangListener(new MapCardView.MapCardStateListener() {
            @Override
            public void onStateChanged(int state) {
                // Every card expand or collapse changes how much map is visible, so the padding is
                // measured again after a delay.
                scheduleMapRefresh();
            }

            @Override
            public void onItemSelected(int position, SelfPickupInfo info) {
                // Card selection is mirrored onto the map by uid. Items without a uid, such as the
                // separator, are ignored, and so is everything before the controller exists.
                if (info == null || TextUtils.isEmpty(info.getUid()) || mapController == null) {
                    return;
                }
                selectedSite = info;
                mapController.selectSite(info.getUid());
            }

            @Override
            public void onBottomReached() {
                // load more sites
                ++pageNo;
                loadSites(pageNo);
            }
        });
    }

    private void initMapView() {
        mapView = findViewById(R.id.mapView);
        // The map arrives asynchronously; onMapLoaded then starts everything that needs it.
        mapView.getMapAsync(this::onMapLoaded);
    }

    /**
     * Map Loading Listener
     *
     * @param baiduMap The loaded map
     */
    private void onMapLoaded(Map baiduMap) {
        this.baiduMap = baiduMap;
        initMapPresenter();
    }

    /**
     * Init TopBar
     */
    private void initTopBar() {
        if(titleBar == null) {
            return;
        }
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitleResAndBack(R.string.self_pick_up_site_titme, this::onBackClick);
        titleBar.setLeftView(LayoutInflater.from(this).inflate(R.layout.self_pickup_map_topbar_leftview, null));
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Init StatusBar
     */
    protected void initStatusBar() {
        StatusBarUtil.setTranslucentStatus(this);
        boolean isDarkColor = StatusBarUtil.isLightStatusBarSupported(this);
        if (isDarkColor) {
            if (!StatusBarUtil.setStatusBarDarkText(this, true)) {
                StatusBarUtil.setFallbackStatusBarColor(this);
            }

            StatusBarUtil.applyStatusBarDarkText(this);
        } else {
            StatusBarUtil.setFallbackStatusBarColor(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 151 Address search
        if (resultCode == RESULT_OK && data != null && requestCode == 151 && resultCode == RESULT_OK && data != null) {
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (result == null || result.address == null || result.address.base_info == null) {
                return;
            }
            pageParamHolder.updateAddress(result.address.base_info);
            setSearchText(result.address.base_info.displayname);
            focusCurrentSite();
            pageNo = 1;
            showEmptyView();
            loadSites(pageNo);
        }

    }

    private void setSearchText(String address) {
        if (TextUtils.isEmpty(address)) {
            // An empty address shows the hint text instead, so the search field never shows a
            // blank value.
            searchText.setText(getResources().getString(R.string.self_pickup_search_hint_text));
        } else {
            searchText.setText(address);
        }
    }

    private void startSearch() {
        // Without a page parameter there is no city to search in, so the search is skipped. The
        // current text is passed as the hint and the city id as a string, and the result comes
        // back to onActivityResult as request 151.
        if (pageParamHolder.getParameter() == null) {
            return;
        }
        final SelfPickupPageParameter param = pageParamHolder.getParameter();
        final String searchHint = searchText.getText().toString();
        sugSearcher.startSearch(
                this,
                searchHint,
                String.valueOf(param.getCityId()),
                param.getCityName(),
                151
        );
    }


    private void setupEmptyViewListener() {
        emptyView.setListener(new SelfPickupEmptyView.EmptyStateListener() {
            @Override
            public void onRetry() {
                emptyView.setVisibility(View.GONE);
                cardView.setVisibility(View.VISIBLE);
                loadSites(pageNo);
            }

            @Override
            public void onRegisterLeader() {
                AuthNavigator.open(SelfPickupSiteMapActivity.this, "");
                siteDataLoader.trackEmptyViewClick(1);
            }

            @Override
            public void onPickupChange() {
                startSearch();
                siteDataLoader.trackEmptyViewClick(0);
            }
        });
    }

    public void refreshMapCenter() {
        com.didi.map.outer.model.LatLng current = LocationManager.getInstance().getLastLatLng();
        // A missing last location is passed on as null at zoom 13; MapUtils decides what that
        // does.
        MapUtils.moveCamera(baiduMap, current == null ? null : new LatLng(current.latitude, current.longitude), 13F);
    }

    private void focusCurrentSite() {
        // Does nothing before the map loads; initMapPresenter calls it again once the controller
        // exists.
        if (mapController != null && pageParamHolder.getParameter() != null) {
            SelfPickupPageParameter param = pageParamHolder.getParameter();
            LatLng latLng = new LatLng(param.getLat(), param.getLng());
            mapController.setCenter(param.getCityId(), latLng);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback is forwarded to the map view, as the map widget requires.
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    private void loadSites(int pageNo) {
        sitePresenter.loadSites(pageNo);
    }

    /**
     * Responding Sites
     *
     * @param pageNo The page number
     * @param data   The response data
     */
    @Override
    public void onSitesLoaded(int pageNo, SelfPickupModel data) {
        // Builds one list from the response. On page 1 with a current site and 10 nearest sites it
        // is [current (tag 1), separator (tag 101), 10 sites], which is 12 items; because 10 is
        // not below 10, a loading footer asks for more. A later page with 4 sites appends just
        // those 4, shows the end state and shows a toast.
        if (data == null) {
            return;
        }
        List<SelfPickupInfo> all = new ArrayList<>();

        List<SelfPickupInfo> sites = data.getNearestSelfPickups();
        // Uses the page number passed in by the presenter, not the field, which may already be
        // ahead.
        final boolean firstPage = pageNo == 1;

        // Set selected SelfPickup from server, and set header style to card
        if (firstPage) {
            SelfPickupInfo currentSite = data.getCurrentSelfPickup();
            // Only the first page carries the server's current selection, so the initial and
            // selected sites are set here only.
            setCurrentSite(currentSite);

            if (currentSite != null) {
                // 设置头部样式
                currentSite.setTag(1);
                all.add(currentSite);
            }

            // add special item
            if (!CollectionUtils.isEmpty(sites)) {
                // Adds an empty separator item tagged 101, but only when nearest sites follow it.
                SelfPickupInfo extraInfo = new SelfPickupInfo();
                extraInfo.setTag(101);
                all.add(extraInfo);
            }
        }


        // Handle empty data event
        if (CollectionUtils.isEmpty(sites)) {
            // A first page with neither a current site nor nearest sites counts as "no sites"
            // (type 1) and shows the full empty view.
            if (firstPage && all.isEmpty()) {
                // show error view
                onLoadError(1);
                return;
            }

            // no more data, to hide loading view
            cardView.showEmptyState();
            cardView.expandCard();
        } else {
            // A short page (fewer than 10) is taken as the last one, so the footer switches to the
            // end state instead of loading.
            if (sites.size() < 10) {
                cardView.showEmptyState();
            } else {
                cardView.showLoadingState();
            }
            all.addAll(sites);
        }

        // Update card view adapter
        if (firstPage) {
            cardView.setItems(all);
        } else {
            cardView.addItems(all);
            showNearestUpdateToast();
        }

        // Refresh Map
        if (mapController != null) {
            // The flag is true for later pages, telling the controller to append markers rather
            // than replace them.
            mapController.updateSites(all, !firstPage);
            scheduleMapRefresh();
        }

    }

    /**
     * Handle loading data error event
     *
     * @param errType The error type of loading data fail
     */
    @Override
    public void onLoadError(int errType) {
        // Reads the pageNo field. Type 0 means a network error and anything else means empty. On
        // page 1 the whole card is replaced by the empty view; on later pages only the card footer
        // changes.
        cardView.hideLoadingState();
        if (pageNo == 1) {
            // Show Empty view
            cardView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (errType == 0) {
                emptyView.showNetError();
            } else {
                emptyView.showEmpty();
            }
        } else {
            // Show only reload card view
            cardView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (errType == 0) {
                cardView.hideLoadingState();
            } else {
                cardView.showEmptyState();
            }
        }
    }

    @Override
    public void onNoData() {
        // Restores the card list and only drops its loading footer, keeping items already shown.
        cardView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        cardView.hideLoadingState();
    }

    public void showEmptyView() {
        cardView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showLoading();
    }


    private void setCurrentSite(SelfPickupInfo currentSite) {
        // initialSite is taken only from the first current site seen, so a later reload does not
        // move the baseline. Without a current site, a placeholder with the login city id becomes
        // the baseline.
        if (currentSite != null) {
            selectedSite = currentSite;
            selectedSite.setSelected(true);
            if (initialSite == null) {
                initialSite = currentSite;
            }
        } else {
            initialSite = new SelfPickupInfo();
            initialSite.setCityId(LoginManager.getInstance().getCityId());
        }
    }

    private void updateCardPadding() {
        Rect rect = new Rect();
        // The bottom inset is the bottom of the card content's visible rect. The top is the search
        // field height plus 8 dp, plus the banner for new users, and the sides are 25 dp each.
        // These are read from live views, so before layout they come out as 0.
        cardView.getContentContainer().getLocalVisibleRect(rect);

        mapPadding.bottom = rect.bottom;
        mapPadding.top = searchText.getHeight() + DensityUtils.dp2px(8.0F);
        if (LoginManager.getInstance().isNewUser()) {
            mapPadding.top += newUserBanner.getHeight();
        }
        mapPadding.left = DensityUtils.dp2px(25.0F);
        mapPadding.right = mapPadding.left;
    }

    private void submit() {
        // Ignores repeated taps while a submit or its confirmation dialog is pending.
        if (submitting) {
            return;
        }

        if (selectedSite == null) {
            showToast(getResources().getString(R.string.self_pickup_no_select_submit));
            return;
        }
        submitting = true;
        // Both checks return true when either side lacks data, so missing info goes straight to
        // submission. Only a real difference in zone info or city opens the dialog.
        if (isSameOzInfo() && isSameCity()) {
            doSubmit();
        } else {
            siteDataLoader.trackCityChangeDialogShow();
            SpmTracker.trackShow(R.id.spm_id_self_pickup_map_citychange_dialog);
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.showConfirm(
                    getString(R.string.self_pickup_change_dialog_title),
                    getString(R.string.self_pickup_change_dialog_content),
                    getString(R.string.self_pickup_change_dialog_submit_text),
                    getString(R.string.driver_sdk_cancel),
                    false,
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            // On confirm, submitting stays true, because doSubmit starts the
                            // request right away.
                            siteDataLoader.trackCityChangeDialogClick(selectedSite.getAreaName(), 1);
                            SpmEvent.SpmEventBuilder builder = SpmEvent.SpmEventBuilder.create();
                            if (AccountUtils.useNewSpmSite()) {
                                builder.site("a6");
                            } else {
                                builder.site("a3");
                            }
                            SpmTracker.track(
                                    builder.page("b40").module("c218").position("d138").build()
                            );
                            doSubmit();
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling clears the flag so the user can pick again and resubmit.
                            submitting = false;
                            dialog.dismiss();
                            siteDataLoader.trackCityChangeDialogClick(selectedSite.getAreaName(), 0);
                            SpmEvent.SpmEventBuilder builder = SpmEvent.SpmEventBuilder.create();
                            if (AccountUtils.useNewSpmSite()) {
                                builder.site("a6");
                            } else {
                                builder.site("a3");
                            }
                            SpmTracker.track(
                                    builder.page("b40").module("c218").position("d139").build()
                            );
                        }
                    }
            );
        }

    }

    @Override
    public void onSubmitSuccess() {
        // Each of the three submit callbacks dismisses the overlay and clears submitting.
        LoadingOverlay.getInstance().dismiss();
        submitting = false;
        //更新变更城市的信息广播
        sendCityChangedBroadcast();
        Intent intent = new Intent();
        // The caller reads the chosen site back under the same key the parameter was passed with.
        intent.putExtra("key_selfpickup_result", selectedSite);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSubmitFailed() {
        submitting = false;
        LoadingOverlay.getInstance().dismiss();
        showToast(getResources().getString(R.string.err_tip_in_err_view));
    }

    private void doSubmit() {
        submitting = true;
        // The loading overlay stays until onSubmitSuccess, onSubmitFailed or onSubmitError
        // dismisses it.
        LoadingOverlay.getInstance().show(this, true);
        sitePresenter.submitSelection(selectedSite);
    }

    @Override
    public void onSubmitError(String error) {
        submitting = false;
        LoadingOverlay.getInstance().dismiss();
        if (TextUtils.isEmpty(error)) {
            showToast(error);
        } else {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.showTip(
                    error,
                    getString(R.string.dialog_i_know),
                    true,
                    true,
                    R.drawable.ic_dialog_shop_close_err_,
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }
            );
        }
    }

    /**
     * Missing sites or empty zone info on either side count as the same, so no dialog is shown for
     * them.
     */
    private boolean isSameOzInfo() {
        if (initialSite == null
                || selectedSite == null
                || TextUtils.isEmpty(initialSite.getOzInfo())
                || TextUtils.isEmpty(selectedSite.getOzInfo())) {
            return true;
        }
        return initialSite.getOzInfo().equals(selectedSite.getOzInfo());
    }

    /**
     * A city id of 0 is treated as unknown and counts as the same city.
     */
    private boolean isSameCity() {
        if (initialSite == null
                || selectedSite == null
                || initialSite.getCityId() == 0
                || selectedSite.getCityId() == 0) {
            return true;
        }
        return initialSite.getCityId() == selectedSite.getCityId();
    }

    /**
     * 发送城市变更广播
     */
    private void sendCityChangedBroadcast() {
        // Stores the page's city name in the session whenever one is set. cityChanged is true only
        // when both ids are non-zero and differ; for example, login city 1 and page city 2 give
        // true, while a page city of 0 gives false.
        boolean cityChanged = false;
        if (pageParamHolder.getParameter() != null  && !TextUtils.isEmpty(pageParamHolder.getParameter().getCityName())) {
            UserSession.getInstance().setCityName(pageParamHolder.getParameter().getCityName());
            int oldCityId = LoginManager.getInstance().getCityId();
            int cityId = pageParamHolder.getParameter().getCityId();
            if (cityId != 0 && oldCityId != 0 && cityId != oldCityId) {
                cityChanged = true;
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(
                new Intent("action_refresh_self_pick_up").putExtra("cityChanged", cityChanged));
    }

    private void showNearestUpdateToast() {
        ToastHelper.showToast(
                getApplicationContext(),
                getResources().getString(R.string.self_pickup_nearest_update_toast_text)
        );
    }

    private void showToast(String error) {
        final String toastText;
        // Blank or digits-only texts fall back to the generic error resource, so a bare "500"
        // shows the generic message.
        if (TextUtils.isEmpty(error) || TextUtils.isDigitsOnly(error)) {
            Resources resources = getResources();
            toastText = resources.getString(R.string.err_tip_in_err_view);
        } else {
            toastText = error;
        }
        ToastHelper.showToast(
                getApplicationContext(),
                toastText
        );
    }

    private void scheduleMapRefresh() {
        // The 500 ms delay lets the card finish laying out before its visible rect is measured.
        ThreadUtils.postDelayed(this::applyMapPadding, 500L);
    }

    /**
     * The padding is always recomputed, but it is applied only once the controller exists.
     */
    private void applyMapPadding() {
        updateCardPadding();
        if (mapController != null) {
            mapController.setPadding(mapPadding);
        }
    }

    private void trackPageView() {
        siteDataLoader.trackPageShow(pageParamHolder.getParameter());
        // Page-show tracking uses the parameter parsed from the intent, and a page visit is
        // reported to the monitor.
        MonitorManager.getInstance().eventReporter.reportPageVisit("cx_app_map_selfpickup");
    }
}
