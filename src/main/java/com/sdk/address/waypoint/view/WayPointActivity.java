/*
 * Edits a list of way points. onCreate reads an AddressParam from the launching intent and builds
 * a header of city and address rows, a bottom list that the AddressPresenter fills through the
 * PoiAddressView callbacks, and a city selection fragment. The state field records which panel is
 * active, and showing the list or the city page hides the bottom confirm view. Choosing a POI
 * fills the focused header row. Once every row is filled, the confirm view appears, or, when there
 * is no way point, the result is returned at once. returnResult puts the header's pairs into a
 * WayPointResult extra and may submit the last destination to the POI API.
 */
package com.sdk.address.waypoint.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sdk.address.R;
import com.sdk.address.ViewStash;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.presenter.AddressPresenter;
import com.sdk.address.address.view.PoiAddressView;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.AddressStates;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.util.RecSugUtil;
import com.sdk.address.waypoint.PoiSelectHeaderViewListener;
import com.sdk.address.waypoint.enetity.WayPointResult;
import com.sdk.address.waypoint.widget.WayPointAddTipsView;
import com.sdk.address.waypoint.widget.WayPointBottomAddressListContainer;
import com.sdk.address.waypoint.widget.WayPointBottomPoiAddFinishView;
import com.sdk.address.waypoint.widget.WayPointCityAndAddressContainer;
import com.sdk.address.waypoint.widget.WayPointHeaderView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiLog2;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug.RecSugType;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

public class WayPointActivity extends BaseActivity implements View.OnClickListener, PoiAddressView {


    /**
     * Read from the "ExtraAddressParam" extra in onCreate and replaced in onNewIntent for request
     * code 11180. Most methods dereference it, so onCreate finishes the activity when it is null.
     */
    private AddressParam addressParam;

    /**
     * Built in onCreate for addressParam.isGlobalRequest and used only by requestAddressInfo.
     */
    private PoiApi poiRequester;

    /**
     * Presenter whose results come back through this class's PoiAddressView methods; it is also
     * handed to the bottom list container.
     */
    protected AddressPresenter addressPresenter;

    private Button confirmButton;

    private TextView cancelButton;

    /**
     * Created only when isShowWayPointNewGuidebubble is set and otherwise null, so removeGuideTips
     * and the close click check it first.
     */
    public WayPointAddTipsView tipsView;

    public WayPointHeaderView headerView;

    public WayPointBottomAddressListContainer addressListContainer;

    private ViewGroup cityListLayout;

    public CityFragment cityFragment;

    /**
     * Starts at -1. It is set to STATE_BOTTOM_CONFIRM, STATE_ADDRESS_LIST or STATE_CITY_LIST as
     * panels change, and the list and city paths read it to decide whether to hide the confirm
     * view.
     */
    public int state = -1;

    private DidiAddressTheme theme;


    /**
     * Confirm area holding the confirm button. It is hidden whenever state leaves
     * STATE_BOTTOM_CONFIRM, and the guide view is inserted into it at index 0.
     */
    private WayPointBottomPoiAddFinishView bottomConfirmView;

    /**
     * Routes header events to the city page, the bottom list and the confirm flow.
     */
    private PoiSelectHeaderViewListener headerViewListener = new PoiSelectHeaderViewListener() {
        @Override
        public void showCityList() {
            showCityListPage();
        }

        @Override
        public void filterCities(int addressType, String filter) {
            // The fragment is only attached by the replace transaction in showCityListPage; filter
            // text typed before that is dropped.
            if (cityFragment != null && cityFragment.isAdded()) {
                cityFragment.filterView(addressType, filter);
            }
        }

        @Override
        public void setAddressItem(int addressType, AddressParam addressParam, String cityName) {
            addressListContainer.setAddressAndQuery(addressType, addressParam, cityName);
        }

        @Override
        public void showAddressList() {

            showAddressListPage();
        }


        @Override
        public void removeGuideTips() {
            if (tipsView != null) {
                // The tips view was added to this same layout in showGuideBubble, so it is removed
                // from that parent.
                ViewGroup layout = (ViewGroup) findViewById(R.id.way_point_poi_select_view);
                layout.removeView(tipsView);
            }
        }

        @Override
        public void onConfirmClick() {
            //检查是否填满,然后显示底部确认View
            if (headerView.isAllFilled()) {
                state = AddressStates.STATE_BOTTOM_CONFIRM;
                showBottomConfirmView();
                RecSugUtil.hideKeyboard(WayPointActivity.this, headerView);
            } else {
                // An unfilled header keeps the user editing: focus moves to the first empty row
                // instead of the confirm view opening.
                headerView.focusFirstEmptyChild();
            }
        }

        // Focus changes need no handling on this page.
        @Override
        public void onSearchFocusChange(boolean hasFocus, EditText addressEditText) {
        }
    };

    /**
     * A row picked from the bottom list is tagged with the recommend or the suggest source type,
     * chosen by isRec.
     */
    private WayPointBottomAddressListContainer.AddressSelectedListener addressSelectedListener = new WayPointBottomAddressListContainer.AddressSelectedListener() {
        @Override
        public void onPoiSelected(RpcPoi rpcPoi, boolean isRec) {
            setAddressToFocusItem(rpcPoi, isRec ? WayPointDataPair.REC_SOUREC_TYPE : WayPointDataPair.SUG_SOUREC_TYPE);
        }
    };

    /**
     * Does not change state; every caller sets STATE_BOTTOM_CONFIRM before calling it.
     */
    public void showBottomConfirmView() {
        addressListContainer.setVisibile(false);
        bottomConfirmView.setVisibility(View.VISIBLE);

    }

    /**
     * Puts the POI into the focused header row, then decides the next step from how full the
     * header is. A duplicate POI only shows a toast and returns, leaving the row as it was. For
     * example, with start, one way point and destination, filling the last empty row makes
     * isAllFilled true and hasWayPoint true, so the confirm view opens; without a way point the
     * result is returned and the page closes. If no row has focus, the POI is not stored, but the
     * fill check still runs.
     */
    public void setAddressToFocusItem(RpcPoi rpcPoi, String otherSourceTypeTemp) {
        WayPointCityAndAddressContainer focusAddressItem = headerView.getCurrentFocusCityAddressItem();
        if (null != focusAddressItem) {
            if(headerView.hasDuplicatePoi(rpcPoi)) {
                showToastError(getString(R.string.poi_one_address_way_point_duplicate_toast));
                return;
            }
            focusAddressItem.setRpcPoi(rpcPoi);
            focusAddressItem.setAddressSourceType(otherSourceTypeTemp);
        }
        PoiLog2.log("WayPointActivity", "setAddressToFocusItem ==" + (rpcPoi == null ? "null" : rpcPoi));
        if (headerView.isAllFilled()) {
            if (headerView.hasWayPoint()) {
                state = AddressStates.STATE_BOTTOM_CONFIRM;
                // focusAddressItem can be null here if no item had focus, so it is checked first.
                if (null != focusAddressItem) {
                    focusAddressItem.getSearchAddressEditTextErasable().clearFocus();
                }
                showBottomConfirmView();
                RecSugUtil.hideKeyboard(WayPointActivity.this, headerView);
            } else {
                //返回结果给页面,然后关闭这页面
                returnResult(headerView.getWaytPointPairList());
                finish();
            }
        } else {
            // Some row is still empty, so focus moves there and the next pick lands in it.
            headerView.focusFirstEmptyChild();
        }
    }

    /**
     * Sets RESULT_OK with the pairs under "ExtraWayPointResult" but does not finish; both callers
     * call finish right after it.
     */
    public void returnResult(ArrayList<WayPointDataPair> wayPoints) {
        Intent data = new Intent();
        WayPointResult result = new WayPointResult();
        result.results = wayPoints;
        // The update request is sent before the result is set, and its outcome does not affect the
        // result.
        requestPoiUpdate(wayPoints);
        data.putExtra("ExtraWayPointResult", result);
        setResult(Activity.RESULT_OK, data);
        PoiLog2.log("WayPointActivity", "setResultBack to Car ==" + AddressUtil.waypointsToString(wayPoints));
    }

    /**
     * Runs only with a managerCallback and at least two pairs. The first pair's base info becomes
     * the request's targetAddress, and the last pair's base info is submitted when that pair has
     * addressType 2. For example, with [A, W, B] and B of addressType 2, the request has
     * targetAddress A.base_info and addressType 2, and B.base_info is submitted.
     */
    private void requestPoiUpdate(ArrayList<WayPointDataPair> wayPoints) {
        if (null != addressParam && null != addressParam.managerCallback && !CollectionUtil.isEmpty(wayPoints)) {
            // A single pair has no separate first and last point, so nothing is sent.
            if (wayPoints.size() <= 1) {
                return;
            }
            WayPointDataPair dataPairFirst = wayPoints.get(0);
            WayPointDataPair dataPairLast = wayPoints.get(wayPoints.size() - 1);

            AddressParam request = addressParam.clone();
            if (null != dataPairFirst && null != dataPairFirst.rpcPoi) {
                if (dataPairFirst.rpcPoi.isBaseInforNotEmpty()) {
                    request.targetAddress = dataPairFirst.rpcPoi.base_info;
                }
            }

            // If the first pair has no base info, targetAddress keeps whatever the clone holds;
            // only a null value stops the request.
            if (null != request.targetAddress) {
                if (null != dataPairLast && null != dataPairLast.rpcPoi) {
                    if (dataPairLast.rpcPoi.isBaseInforNotEmpty() && dataPairLast.addressType == 2) {
                        request.addressType = dataPairLast.addressType;
                        RpcPoiBaseInfo refreshRequestPoi = dataPairLast.rpcPoi.base_info;
                        requestAddressInfo(request, refreshRequestPoi);
                    }
                }
            }

        }
    }

    private void requestAddressInfo(AddressParam param, RpcPoiBaseInfo refreshRequestPoi) {
        // The global and domestic lookups differ only by host: poiRequester was made for
        // param.isGlobalRequest in onCreate. The result callback is null, so any response is
        // handled by the requester alone.
        poiRequester.submitDestinationInfo(param, refreshRequestPoi, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            addressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");

            if (addressParam != null) {
                // When current and target are the very same object, target is given
                // currentAddress.clone() in its place.
                if (addressParam.currentAddress != null && addressParam.currentAddress == addressParam.targetAddress) {
                    addressParam.targetAddress = addressParam.currentAddress.clone();
                }
                // 控制字体大小
                if (0.0f != addressParam.fontScale) {
                    // A non-zero fontScale, e.g. 1.3, is applied by resetting a fresh
                    // Configuration to defaults and updating the resources with it; 0.0 leaves the
                    // resources untouched.
                    Resources res = super.getResources();
                    Configuration config = new Configuration();
                    config.setToDefaults();
                    config.fontScale = addressParam.fontScale;
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
            }

            if (null == addressParam) {
                // super.finish skips this class's finish override, so no exit animation plays when
                // the param is missing.
                super.finish();
                return;
            }
            setToolbarVisibility(View.GONE);

            // 获取API
            poiRequester = PoiBaseApiFactory.create(this, addressParam.isGlobalRequest);
            // The presenter gets the application context and this activity as its view, so its
            // results arrive in the PoiAddressView methods below.
            addressPresenter = new AddressPresenter(addressParam.isGlobalRequest, getApplicationContext(),
                    this);
            if (addressParam.currentAddress != null && addressParam.currentAddress == addressParam.targetAddress) {
                addressParam.targetAddress = addressParam.currentAddress.clone();
            }

            theme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
            // The layout must be set before initViews, because initViews looks up every view by
            // id.
            setContentView(R.layout.activity_way_point);
            initViews();
        }
    }

    /**
     * Wires the views in order: the header must exist before showGuideBubble positions the tips
     * below it, and bottomConfirmView before addGuideView inserts into it.
     */
    private void initViews() {
        AddressTrack.trackWayPointPageShow();
        bottomConfirmView = findViewById(R.id.way_point_bottom_confirm_view);

        confirmButton = findViewById(R.id.way_point_confirm_button);
        cancelButton = findViewById(R.id.way_point_cancel_button);

        // Confirm returns the header's current pairs and closes through the overridden finish, so
        // the bottom-out animation plays.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack.trackWayPointConfirm();
                //返回结果给页面,然后关闭这页面
                returnResult(headerView.getWaytPointPairList());
                WayPointActivity.this.finish();
            }
        });
        cancelButton.setOnClickListener(this);


        headerView = super.findViewById(R.id.way_point_header_view_title);
        headerView.setPoiSelectHeaderViewListener(headerViewListener);

        addressListContainer = super.findViewById(R.id.way_point_bottom_address_list_view);
        addressListContainer.setWayPointActivity(this);
        addressListContainer.setWayPointAddressPresenter(addressPresenter);
        addressListContainer.setAddressSelectedListener(addressSelectedListener);
        // The list's tips layout starts hidden.
        setFooterVisible(false);

        cityListLayout = super.findViewById(R.id.way_point_layout_city_list);
        // Configured here but not attached until showCityListPage commits it.
        cityFragment = new CityFragment();
        cityFragment.setNeedEnableClickCityTopTab(addressParam.isNeedEnableClickCityTopTab);
        cityFragment.setProductId(addressParam.productid);
        cityFragment.setFirstClassCity(addressParam.showAllCity);
        cityFragment.setGatherHotCity(false);
        cityFragment.setShowCityIndexControlView(addressParam.isShowCityIndexControlView);
        // A non-null city is put on the focused row; in either case the row leaves city select
        // mode.
        cityFragment.setCitySelectedListener(new CityFragment.CitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity rpcCity) {
                if (null != rpcCity) {
                    headerView.getCurrentFocusCityAddressItem().setCity(rpcCity, true);
                }
                headerView.getCurrentFocusCityAddressItem().exitCitySelect();
            }
        });
        // The fragment starts on the city of the current address when there is one.
        if (null != addressParam.currentAddress) {
            cityFragment.setCity(addressParam.currentAddress.getCity());
        }

        headerView.setAddressParam(addressParam);
        showGuideBubble();
        addGuideView();

    }

    /**
     * A view can have only one parent, and adding one that already has a parent throws
     * IllegalStateException, so the stashed view is inserted only while unattached.
     */
    private void addGuideView() {
        View guideView = ViewStash.getInstance().getRootView();
        if (guideView != null && guideView.getParent() == null) {
            ((ViewGroup)bottomConfirmView).addView(guideView, 0);
        }
    }

    /**
     * Places the guide bubble below the header with a RelativeLayout.BELOW rule; the cast needs
     * the bubble's layout params to be RelativeLayout params.
     */
    private void showGuideBubble() {
        if (!addressParam.isShowWayPointNewGuidebubble) {
            return;
        }
        tipsView = new WayPointAddTipsView(this);
        tipsView.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsView != null) {
                    ViewGroup parent = (ViewGroup) findViewById(R.id.way_point_poi_select_view);
                    parent.removeView(tipsView);
                }
            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, headerView.getId());
        tipsView.setLayoutParams(params);
        ViewGroup layout = (ViewGroup) findViewById(R.id.way_point_poi_select_view);
        layout.addView(tipsView);

    }

    /**
     * Only the cancel button is handled. It finishes without setResult, so the caller gets no way
     * point result.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.way_point_cancel_button) {
            finish();
        }

    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
    }


    /**
     * Rec or sug results replace the confirm view with the address list.
     */
    @Override
    public void showRecSug(boolean isRefresh, RecSugType sugType, ArrayList<RpcPoi> result) {
        if (state == AddressStates.STATE_BOTTOM_CONFIRM) {
            bottomConfirmView.setVisibility(View.GONE);
        }
        state = AddressStates.STATE_ADDRESS_LIST;
        addressListContainer.showRecommendList(isRefresh, sugType, result);
    }

    @Override
    public void showLoading() {
        // 不需要实现
    }


    @Override
    public void updatePoi(int position, RpcPoi rpcPoi) {
        // 不需要实现
    }


    @Override
    public void showError(String msg) {
        // 不需要实现
    }

    @Override
    public void showPoiList(ArrayList<RpcPoi> poiList) {
        // 不需要实现
    }

    @Override
    public void showContentView() {
        if (state == AddressStates.STATE_BOTTOM_CONFIRM) {
            bottomConfirmView.setVisibility(View.GONE);
        }
        state = AddressStates.STATE_ADDRESS_LIST;
        addressListContainer.showListView();

    }

    /**
     * More pages available is shown as the list footer.
     */
    @Override
    public void setLoadMore(boolean isLoadMore) {
        addressListContainer.setAddFooterVisible(isLoadMore);

    }

    /**
     * Used for the home address returned under request code 10.
     */
    @Override
    public void addCommonPoi(RpcCommonPoi poi) {
        addressListContainer.setHomeAddress(poi);
    }

    /**
     * Used for the company address returned under request code 11; it sets the list's company
     * address.
     */
    @Override
    public void removeCommonPoi(RpcCommonPoi poi) {
        addressListContainer.setCompanyAddress(poi);
    }

    @Override
    public void removePoi(int poiPosition) {
        // 不需要实现
    }

    @Override
    public void setEmptyVisible(boolean isShow) {
        // 不需要实现
    }

    /**
     * The refreshing flag controls whether the list's common address view is shown.
     */
    @Override
    public void setRefreshing(boolean isRefreshing) {
        addressListContainer.setCommonAddressViewShow(isRefreshing);
    }

    @Override
    public void showTips(TipsInfo resultPoint) {
        addressListContainer.setAddressSugTips(resultPoint);
    }

    @Override
    public void loadContentView(Bundle bundle) {

    }


    @Override
    public void showResult(boolean tonet, String msg) {
        addressListContainer.showError(tonet, msg);
    }

    /**
     * Hiding the loading indicator shows the list's no-result state.
     */
    @Override
    public void hideLoading() {
        addressListContainer.showNoResult();

    }

    /**
     * Clearing the list shows its loading state.
     */
    @Override
    public void clearList() {
        addressListContainer.showLoading();
    }

    /**
     * The footer flag controls the list's tips layout.
     */
    @Override
    public void setFooterVisible(boolean isShow) {
        addressListContainer.setTipsLayoutViewShow(isShow);
    }


    /**
     * Request codes 10 and 11 need RESULT_OK and set the home or company entry. Codes 11135 and
     * 11140 accept any result code that comes with data, and fill the focused row with the
     * map-selected POI. For 11135 the page also closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && Activity.RESULT_OK == resultCode) {
            // For codes 10 and 11 the data must carry an AddressResult under "ExtraAddressResult".
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");

            // 设置公司
            if (11 == requestCode) {
                RpcCommonPoi newPoi = CommonPoiConverter.convert(
                        result.address);
                newPoi.name = getString(R.string.poi_one_address_company);
                removeCommonPoi(
                        newPoi);

            }
            // 设置家
            else if (10 == requestCode) {
                RpcCommonPoi newPoi = CommonPoiConverter.convert(
                        result.address);
                newPoi.name = getString(R.string.poi_one_address_home);
                addCommonPoi(
                        newPoi);

            }
        }
        // The empty source type marks the POI as neither a recommend nor a suggest pick.
        if (data != null && (11135 == requestCode || 11140 == requestCode)) {
            //地图选点
            RpcPoi rpcPoi = (RpcPoi) data.getSerializableExtra("poi_confirm_map_select_address");
            setAddressToFocusItem(rpcPoi, "");

        }
        // For request 11135 updatePoi does nothing, then the page finishes with the map exit
        // animation; the block above has already put the same POI into the focused item.
        if (data != null && 11135 == requestCode) {
            //地图选点
            RpcPoi rpcPoi = (RpcPoi) data.getSerializableExtra("poi_confirm_map_select_address");
            updatePoi(1, rpcPoi);
            super.finish();
            overridePendingTransition(0, R.anim.poi_one_address_bottom_out_for_map_select);
        }
    }

    /**
     * Swaps the confirm view or list for the city list and attaches the fragment. For addressType
     * 3 or 4, the fragment gets product id -1, gathered hot cities and no preset cities. Otherwise
     * it uses the param's product id and cities. Without preset cities, an empty city text on the
     * focused row shows all cities through filterView with "", and a non-empty one is cleared.
     */
    public void showCityListPage() {
        if (state == AddressStates.STATE_BOTTOM_CONFIRM) {
            bottomConfirmView.setVisibility(View.GONE);
        }
        state = AddressStates.STATE_CITY_LIST;
        addressListContainer.setVisibile(false);
        cityListLayout.setVisibility(View.VISIBLE);
        if (null != addressParam && (addressParam.addressType == 3 || addressParam.addressType == 4)) {
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity(true);
            cityFragment.setCities(null);
        } else {
            cityFragment.setProductId(addressParam.productid);
            cityFragment.setGatherHotCity(false);
            if (!CollectionUtil.isEmpty(addressParam.getCities())) {
                cityFragment.setCities(addressParam.getCities());
            } else if (headerView.getCurrentFocusCityAddressItem() != null) {
                if (headerView.getCurrentFocusCityAddressItem().getSearchCityEditTextErasable().getText().toString().isEmpty()) {
                    int addressType = headerView.getCurrentFocusCityAddressItem().addressParam.addressType;
                    cityFragment.filterView(addressType, "");// 显示所有城市
                } else {
                    headerView.getCurrentFocusCityAddressItem().getSearchCityEditTextErasable().setText("");
                }
            }
        }

        FragmentManager fm = getSupportFragmentManager();

        // The fragment is replaced only while the fragment manager is alive.
        // commitAllowingStateLoss allows the commit even after the state has been saved, where
        // commit would throw.
        if (!fm.isDestroyed() && cityFragment != null) {
            fm.beginTransaction().replace(R.id.way_point_layout_city_list, cityFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Does not change state; the list callbacks set STATE_ADDRESS_LIST when results arrive.
     */
    public void showAddressListPage() {
        cityListLayout.setVisibility(View.GONE);
        addressListContainer.setVisibile(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page state is tracked only for addressType 2: shown on resume and hidden on pause.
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

    /**
     * The request code is read from "poi_confirm_to_sug_request_code_extra", default 0. Code 11180
     * loads a new AddressParam and reruns its query in the focused row, and code 11190 clears that
     * row's text. Any non-null intent then plays the right-in animation on the content view.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            int request_code = intent.getIntExtra("poi_confirm_to_sug_request_code_extra", 0);
            if (request_code == 11180) {
                // If this extra is missing, addressParam becomes null and the header is left
                // unchanged.
                addressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
                if (null != addressParam) {
                    String query = addressParam.query;
                    headerView.getCurrentFocusCityAddressItem().setAddressText(query, true);
                    headerView.getCurrentFocusCityAddressItem().searchAddress();
                    headerView.getCurrentFocusCityAddressItem().requestAddressFocus();
                }

            }
            if (request_code == 11190) {
                headerView.getCurrentFocusCityAddressItem().setAddressText("", true);
                headerView.getCurrentFocusCityAddressItem().requestAddressFocus();
            }

            Animation enter_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim
                    .poi_one_address_right_in_no_alpha);
            getWindow().getDecorView().findViewById(android.R.id.content)
                    .startAnimation(enter_anim);
        }

    }

    /**
     * Every finish through this override plays the bottom-out exit animation; the direct
     * super.finish calls in onCreate and onActivityResult do not.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_bottom_out);
    }

}
