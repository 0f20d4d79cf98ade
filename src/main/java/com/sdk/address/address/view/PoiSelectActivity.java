/*
 * Runs a point-of-interest picker page: a header with city-aware search fields, a city list
 * fragment, and a bottom container that shows search results, recommendations and common
 * addresses. CommonAddressPresenter2 drives the page through the PoiAddressView callbacks, and
 * nearly every callback is forwarded to the bottom container. Any pick from the list, the empty
 * view, the current location or the map-confirm page ends in updatePoi, which sets the activity
 * result, may send a local broadcast, and finishes. The instance's hashCode is the shared key for
 * ViewStash, the presenter search type and the container entrance. Two local broadcast receivers,
 * registered in onCreate and removed in onDestroy, can update a common-address slot or close the
 * page.
 */
package com.sdk.address.address.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.sdk.keyreport.ReportEntry;
import com.sdk.address.AddressCallback;
import com.sdk.address.AddressLauncher;
import com.sdk.address.SearchPanelCallback;
import com.sdk.address.R;
import com.sdk.address.ViewStash;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.presenter.CommonAddressPresenter2;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.report.AddressReporter;
import com.sdk.address.util.AddressTracker;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.util.PageTypeHolder;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.PoiSelectBottomAddressListContainer;
import com.sdk.address.widget.PoiSelectHeaderView;
import com.sdk.poibase.AddressParamConverter;
import com.sdk.poibase.PoiLog2;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

public class PoiSelectActivity extends BaseActivity implements PoiAddressView {
    
    /**
     * Read from the launch intent. After onCreate returns normally it is non-null, and the page
     * mutates it: it may fill searchTargetAddress, it resets requestPageNum, and it clears query
     * after the first load.
     */
    public PoiSelectParam poiParam;
    /**
     * Last poi passed to updatePoi. It is reported by trackQuit in onDestroy and stays null if the
     * user leaves without choosing.
     */
    private RpcPoi selectedPoi;
    /**
     * Set only by the list selection listener before updatePoi. Location, empty-view and
     * map-confirm picks reuse whatever value it already holds.
     */
    public boolean isRecResult;
    /**
     * Optional. When it is null, the default background color and the default slide-out exit
     * animation are used.
     */
    private DidiAddressTheme theme;
    
    private ViewGroup cityListContainer;
    /**
     * Configured in onCreate, but it is only attached to the city container when showCitySelector
     * runs.
     */
    public CityFragment cityFragment;

    protected CommonAddressPresenter2 presenter;
    
    public PoiSelectHeaderView headerView;
    public PoiSelectBottomAddressListContainer bottomListContainer;
    
    /**
     * Latest header text from onResultText, passed along when a city choice is tracked.
     */
    public String searchText;
    /**
     * Becomes true after any callback from the city fragment, even one with a null city.
     * onMapChooseClicked only injects the header's city while this is true.
     */
    public boolean cityChosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtil.setStatusBarColor(this, true, -1);
    
        RpcRecSug recSug = null;
        Intent intent = getIntent();
        // Records the page type in the shared PageTypeHolder before any parameters are read.
        PageTypeHolder.setPageType(102);
        if (intent != null) {
            poiParam = (PoiSelectParam) intent.getSerializableExtra("ExtraAddressParam");
            if (poiParam != null) {
                // With no explicit search target but a non-empty start pair, a clone of the start
                // poi's base info becomes the default target.
                if (poiParam.searchTargetAddress == null && poiParam.isStartPoiAddressPairNotEmpty()) {
                    poiParam.searchTargetAddress = poiParam.startPoiAddressPair.rpcPoi.base_info.clone();
                }

                // A fontScale of 0 means no override. Otherwise the whole configuration is reset
                // to defaults and only the scale is applied, so other configuration fields are not
                // carried over.
                if (poiParam.fontScale != 0) {
                    Resources res = super.getResources();
                    Configuration config = new Configuration();
                    config.setToDefaults();
                    config.fontScale = poiParam.fontScale;
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
                AddressTracker.trackSwitch(poiParam);
                // Searches from this page start at page 1 whatever page number the caller passed.
                poiParam.requestPageNum = 1;
            }
            theme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
            recSug = (RpcRecSug) intent.getSerializableExtra("rec_sug_result");
        }
        // Without a param the page cannot render. It finishes before the layout, presenter,
        // ViewStash binding or receivers are set up.
        if (poiParam == null) {
            super.finish();
            return;
        }

        setToolbarVisibility(View.GONE);
        setToolbarLineVisibility(View.GONE);
        
        this.presenter = new CommonAddressPresenter2(poiParam.isGlobalRequest, getApplicationContext(), this);
        // The search type is this instance's hashCode, the same key used for ViewStash and the
        // bottom container, which ties the requests to this page.
        presenter.setSearchType(hashCode());
        if (poiParam.isShowCommonAddress) {
            presenter.loadCommonAddresses(poiParam);
        }
        
        // Bound here and released in onDestroy. The city listener looks up the AddressCallback
        // under the same key.
        ViewStash.getInstance().bindIndex(this.hashCode());
        
        setContentView(R.layout.activity_poi_select);

        applyTheme();
        
        headerView = (PoiSelectHeaderView) findViewById(R.id.poi_select_header_view);
        headerView.setPoiSelectHeaderViewListener(headerListener);

        cityListContainer = (ViewGroup) findViewById(R.id.poi_select_city_list);
        cityFragment = new CityFragment();
        cityFragment.setNeedEnableClickCityTopTab(poiParam.isNeedEnableClickCityTopTab);
        cityFragment.setProductId(poiParam.productid);
        cityFragment.setFirstClassCity(poiParam.showAllCity);
        cityFragment.setGatherHotCity(false);
        cityFragment.setShowCityIndexControlView(poiParam.isShowCityIndexControlView);
        // On a city pick this listener tracks the name (or "" when the city is null) and notifies
        // the stashed AddressCallback. It then puts the city into the focused header item,
        // re-enables and refocuses the edit, and replays the current text through notifyListener
        // so the search reruns for the new city. For example, typed "air" is re-sent as "air", and
        // an empty field is sent as "".
        cityFragment.setCitySelectedListener(new CityFragment.CitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity city) {
                AddressTracker.trackCityListChoice(poiParam, city != null ? city.name : "", searchText);
                if (city != null) {
                    AddressCallback callback = ViewStash.getInstance().getAddressPanel(PoiSelectActivity.this.hashCode());
                    if (callback != null) {
                        callback.onCityChanged(city);
                    }
                    headerView.getCurrentFocusCityAddressItem().setRpcCity(city, true);
                }

                // This also runs for a null city, so the edit is unlocked even when nothing was
                // chosen.
                cityChosen = true;
                headerView.setAddressEditIsEditable(true);

                headerView.getCurrentFocusCityAddressItem().requestAddressFocus();

                Editable text = headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable()
                        .getText();
                headerView.notifyListener(poiParam.addressType, poiParam, TextUtils.isEmpty(text) ? "" : text.toString());
            }
        });
        //update city
        if (poiParam.currentAddress != null) {
            // Preselects the city from the caller's current address when one is given.
            cityFragment.setCity(poiParam.currentAddress.getCity());
        }
        
        bottomListContainer = (PoiSelectBottomAddressListContainer) findViewById(R.id.poi_select_bottom_address_list_view);
        // Keyed by the same hashCode, with the optional recommendation result carried in the
        // launch intent.
        bottomListContainer.setEntrance(this.hashCode(), poiParam, recSug);
        bottomListContainer.updateCommonAddressVisibility();
        bottomListContainer.setLocationViewShow(poiParam.isShowLocation);
        bottomListContainer.setHostActivity(this);
        bottomListContainer.setAddressPresenter(presenter);
        bottomListContainer.setAddressSelectedListener(addressSelectedListener);
        bottomListContainer.setOnEmptyAddressListener(emptyViewListener);
        bottomListContainer.setTipsLayoutViewShow(false);
        
        headerView.bindParam(poiParam);
        // Cancel calls super.finish, which skips the overridden finish, so the page leaves with a
        // fade-out instead of the theme or default exit animation.
        findViewById(R.id.poi_select_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressTracker.trackCancel(poiParam);
                setResult(Activity.RESULT_CANCELED);
                PoiSelectActivity.super.finish();
                overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
            }
        });
        // Back goes through the overridden finish and gets the theme or default exit animation.
        findViewById(R.id.poi_select_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressTracker.trackBack(poiParam);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // In city-search mode, with a city_id below 1, or with no start pair, the header starts on
        // its first address item with editing locked until a city is picked. Otherwise a
        // recommendation passed in the intent is shown directly, or an initial search runs.
        if (poiParam.isSearchCityMode || poiParam.city_id < 1 || !poiParam.isStartPoiAddressPairNotEmpty()) {
            headerView.reloadFirstAddressItem();
            headerView.setAddressEditIsEditable(false);
        } else {
            if (recSug != null) {
                showRecSug(true, recSug.getTrackParameter(), recSug.rec_poi_list);
            } else {
                loadContentView(savedInstanceState);
            }
        }

        // Registered last, on the application context. onDestroy unregisters both receivers from
        // the same manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(companyAddressReceiver, new IntentFilter("sdk_address_update_company_address"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(finishReceiver, new IntentFilter("sdk_address_finish_sug_activity"));
    }

    @Override
    public void showContentView() {
        // Showing content always hides the city list first so the two panes never overlap.
        hideCitySelector();
        bottomListContainer.showList();
    }
    
    @Override
    public void loadContentView(Bundle state) {
        // The first argument is true only on a fresh start with no saved state. The caller's query
        // is consumed once and then cleared so later loads do not reuse it.
        bottomListContainer.refreshSearch(state == null, poiParam.query, false);
        poiParam.query = null;
    }

    @Override
    public void showLoading() {
        // The loading callback is rendered by the container's no-result state.
        bottomListContainer.showNoResult();
    }

    public void showCitySelector() {
        bottomListContainer.setVisibile(false);
        cityListContainer.setVisibility(View.VISIBLE);
        // For addressType 3 or 4 the fragment gets product id -1, gathered hot cities and a null
        // city list. For other types it gets the param's product id, and its list is replaced only
        // when the param supplies a non-empty one.
        if (poiParam != null && (poiParam.addressType == 3
                || poiParam.addressType == 4)) {
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity(true);
            cityFragment.setCities(null);
        } else {
            cityFragment.setProductId(poiParam.productid);
            cityFragment.setGatherHotCity(false);
            ArrayList cities = poiParam.getCities();
            if (!CollectionUtil.isEmpty(cities)) {
                cityFragment.setCities(cities);
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        // The transaction is skipped once the manager is destroyed. commitAllowingStateLoss avoids
        // an exception after state is saved, and replace re-adds the same fragment instance each
        // time.
        if (!fm.isDestroyed()) {
            if (cityFragment != null) {
                fm.beginTransaction().replace(R.id.poi_select_city_list, cityFragment).commitAllowingStateLoss();
            }
        }
    }

    public void hideCitySelector() {
        cityListContainer.setVisibility(View.GONE);
        bottomListContainer.setVisibile(true);
    }

    @Override
    public void showRecSug(boolean isShow, RpcRecSug.RecSugType sugType, ArrayList<RpcPoi> rpcPois) {
        bottomListContainer.showResult(isShow, sugType, rpcPois);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // For addressType 3 or 4 the common-address view is hidden whatever the presenter asks.
        if (poiParam.addressType == 4 || poiParam.addressType == 3) {
            isRefreshing = false;
        } 
        bottomListContainer.setCommonAddressViewShow(isRefreshing);
    }

    @Override
    public void showTips(TipsInfo tipsInfo) {
        bottomListContainer.setAddressSugTips(tipsInfo);
    }

    @Override
    public void addCommonPoi(RpcCommonPoi rpcCommonPoi) {
        // addCommonPoi fills the home slot. onActivityResult and the company receiver both depend
        // on this mapping.
        bottomListContainer.setHomeAddress(rpcCommonPoi);
    }

    @Override
    public void removeCommonPoi(RpcCommonPoi rpcCommonPoi) {
        // removeCommonPoi fills the company slot rather than clearing anything, and callers use it
        // that way.
        bottomListContainer.setCompanyAddress(rpcCommonPoi);
    }

    @Override
    public void showPoiList(ArrayList<RpcPoi> rpcPois) {
        bottomListContainer.setCommonAddresses(rpcPois);
    }

    @Override
    public void removePoi(int position) {

    }

    @Override
    public void showResult(boolean isRefresh, String query) {
        // The presenter's result callback is rendered by the container's error view, with the
        // refresh flag and query.
        bottomListContainer.showError(isRefresh, query);
    }

    @Override
    public void hideLoading() {
        hideCitySelector();
        // Hides the city list, then shows the container's empty state.
        bottomListContainer.showEmpty();
    }

    @Override
    public void clearList() {
        hideCitySelector();
        // Clearing the list hides the city list and puts the container into its loading state.
        bottomListContainer.showLoading();
    }

    @Override
    public void updatePoi(int resultloc, RpcPoi rpcPoi) {
        // The presenter is told first. The result then carries resultloc as the type: 1 for list,
        // empty-view and map-confirm picks, and 60 for the current location.
        selectedPoi = rpcPoi;
        presenter.onPoiSelected(poiParam, rpcPoi);
        Intent i = new Intent();
        AddressResult result = new AddressResult();
        result.type = resultloc;
        result.address = rpcPoi;
        result.isRec = isRecResult;
        i.putExtra("ExtraAddressResult", result);
        setResult(Activity.RESULT_OK, i);

        // Also report the selection through a local broadcast
        if (poiParam != null && poiParam.managerCallback != null
                && poiParam.addressType != 3
                && poiParam.addressType != 4) {
            Intent localI = new Intent();
            localI.setAction("sdk_address_address_selected_action");
            localI.putExtra("code", Activity.RESULT_OK);
            localI.putExtra("type", resultloc);
            localI.putExtra("addr", rpcPoi);
            localI.putExtra("rec", isRecResult);
            LocalBroadcastManager.getInstance(this).sendBroadcast(localI);
        }
        // Finishes through the override, so the exit animation applies.
        finish();
    }

    @Override
    public void showError(String description) {
        bottomListContainer.loadPoweredByImage(description);
    }

    @Override
    public void setLoadMore(boolean needLoadMore) {
        // The presenter's load-more flag drives the container's report view.
        bottomListContainer.updateReportView(needLoadMore);
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // Empty visibility is forwarded to the container's map-select entry.
        bottomListContainer.updateMapSelect(visible);
    }

    @Override
    public void setFooterVisible(boolean visible) {
        bottomListContainer.setTipsLayoutViewShow(visible);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 11 and 10 convert the returned address and relabel it with the company or
        // home string. The container receives the converted value even when conversion gives null.
        if (data != null && Activity.RESULT_OK == resultCode) {
            AddressResult result = (AddressResult) data
                    .getSerializableExtra("ExtraAddressResult");
            if (11 == requestCode) {
                RpcCommonPoi rpcCommonPoi = CommonPoiConverter.convert(result.address);
                if (rpcCommonPoi != null) {
                    rpcCommonPoi.name = getString(R.string.poi_one_address_company);
                }
                removeCommonPoi(rpcCommonPoi);
            } else if (10 == requestCode) {
                RpcCommonPoi rpcCommonPoi = CommonPoiConverter.convert(result.address);
                if (rpcCommonPoi != null) {
                    rpcCommonPoi.name = getString(R.string.poi_one_address_home);
                }
                addCommonPoi(rpcCommonPoi);
            }
        }
        // This branch needs only non-null data, not RESULT_OK. The confirmed poi is delivered as a
        // type 1 selection.
        if (data != null && 11135 == requestCode) {
            //地图选点确认页==回传拿到起点还是终点
            RpcPoi rpcPoi = (RpcPoi) data.getSerializableExtra("poi_confirm_map_select_address");
            updatePoi(1, rpcPoi);
            super.finish();
            overridePendingTransition(0, R.anim.poi_one_address_bottom_out_for_map_select);
        }
    }

    /**
     * Opens the confirm page with the given, already prepared param.
     */
    public void enterConfirmPage(PoiSelectParam param, String trackingOp, String des) {
        PoiLog2.log("PoiSelectActivity", "enterPoiConfirmPage--- operation==" + trackingOp);
        // Uses request code 11135, so the confirm page's answer returns through the map branch of
        // onActivityResult.
        AddressLauncher.getInstance(getApplicationContext()).openDestinationConfirm(this, param, 11135, trackingOp, des);
    }

    /**
     * Opens the confirm page with the given poi as destination.
     */
    public void enterConfirmPageForPoi(final RpcPoi rpcPoi, String trackingOp, String des) {
        PoiLog2.log("PoiSelectActivity", "enterPoiConfirmPage ==" + (rpcPoi != null && rpcPoi.isBaseInforNotEmpty() ? rpcPoi : "null"));
        // Only the clone is edited: its searchTextCallback is cleared and its end pair is replaced
        // with a new pair built from the poi.
        PoiSelectParam tempParam = poiParam.clone();
        tempParam.searchTextCallback = null;
        tempParam.endPoiAddressPair = new PoiSelectPointPair(rpcPoi);
        AddressLauncher.getInstance(getApplicationContext()).openDestinationConfirm(this, tempParam, 11135, trackingOp, des);

    }

    /**
     * Receives header events. Text changes filter the city list, submitted text starts a search,
     * and cancel or clear toggle the city list.
     */
    private SearchPanelCallback headerListener = new SearchPanelCallback() {

        @Override
        public void onResultText(int where, String text) {
            searchText = text;
            AddressTracker.trackQueryCity(poiParam, text);
            // The filter applies only while the fragment is attached, which first happens in
            // showCitySelector.
            if (cityFragment != null && cityFragment.isAdded()) {
                cityFragment.filterView(where, text);
            }
        }

        @Override
        public void onPoiSelected(int where, PoiSelectParam param, String text) {
            // A caller-supplied text callback hears every search, with null text turned into "",
            // before the bottom list starts searching.
            if (poiParam.searchTextCallback != null) {
                poiParam.searchTextCallback.onSearchText(text == null ? "" : text.toString(), PoiSelectActivity.this, poiParam.addressType);
            }

            bottomListContainer.startSearch(where, param, text);
        }

        @Override
        public void onCancel() {
            showCitySelector();
        }

        @Override
        public void clearSearch() {
            hideCitySelector();
        }

        @Override
        public void setSearchFocus(boolean hasFocus, EditText focusView) {
        }
    };
    
    private PoiSelectBottomAddressListContainer.AddressSelectedListener addressSelectedListener = new PoiSelectBottomAddressListContainer.AddressSelectedListener() {
        @Override
        public void onPoiSelected(RpcPoi rpcPoi, boolean fromRec) {
            // A poi whose extend_info sets enableEnterConfirmDropOffPage to 1 opens the confirm
            // page, tagged as a recommendation or suggestion choice. Any other poi is returned at
            // once with type 1.
            if (rpcPoi.extend_info != null && rpcPoi.extend_info.enableEnterConfirmDropOffPage == 1) {
                enterConfirmPageForPoi(rpcPoi, fromRec ? "rec_map_choose_t" : "sug_map_choose_t", "n");
            } else {
                isRecResult = fromRec;
                updatePoi(1, rpcPoi);
            }
        }

        @Override
        public void onDismiss() {
            // Closing the list's overlay reloads the common addresses when the presenter and param
            // exist.
            if (presenter != null && poiParam != null) {
                presenter.loadCommonAddresses(poiParam);
            }
        }

        @Override
        public void onLocationSelected(RpcPoi rpcPoi) {
            updatePoi(60, rpcPoi);
        }

        @Override
        public void onMapChooseClicked(String traceId) {
            PoiSelectParam tempParam = poiParam.clone();
            tempParam.searchTextCallback = null;

            // Put the chosen city into the start or end pair before opening the map page
            RpcCity city = headerView.getCurrentFocusCityAddressItem().city;
            // The end pair is checked before the start pair. If neither case matches, or no city
            // was chosen, the clone goes to the confirm page unchanged.
            if (city != null && poiParam.isEndPoiAddressPairNotEmpty() && cityChosen) {
                RpcPoi poi = new RpcPoi(AddressUtil.cityToPoiBaseInfo(city, PoiSelectActivity.this));
                tempParam.endPoiAddressPair.rpcPoi = poi;
                tempParam.endPoiAddressPair.rpcCity = city;
            } else if (city != null && poiParam.isStartPoiAddressPairNotEmpty() && cityChosen) {
                RpcPoi poi = new RpcPoi(AddressUtil.cityToPoiBaseInfo(city, PoiSelectActivity.this));
                tempParam.startPoiAddressPair.rpcPoi = poi;
                tempParam.startPoiAddressPair.rpcCity = city;
            }

            enterConfirmPage(tempParam, traceId, "o");
        }
    };
    
    /**
     * Handles the empty view. A picked object is cast to RpcPoi and returned with type 1, and the
     * add button opens the report page in add-new mode.
     */
    EmptyView.EmptyAddressListener emptyViewListener = new EmptyView.EmptyAddressListener() {
        @Override
        public void onAddressSelect(Object object) {
            updatePoi(1, (RpcPoi) object);
        }

        @Override
        public void onAddClick() {
            AddressReporter.openReportPage(PoiSelectActivity.this, AddressParamConverter.toAddressParam(poiParam), ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
        }
    };
    

    private final BroadcastReceiver companyAddressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Type 1 fills the home slot and type 2 fills the company slot. A missing type reads
            // as -1 and is ignored, like any other value. Exceptions such as a failed cast are
            // printed and dropped.
            if (intent != null && "sdk_address_update_company_address".equals(intent.getAction())) {
                try {
                    RpcCommonPoi rpcCommonPoi = (RpcCommonPoi) intent.getSerializableExtra("address");
                    int type = intent.getIntExtra("type", -1);
                    if (type == 1) {
                        addCommonPoi(rpcCommonPoi);
                    } else if (type == 2) {
                        removeCommonPoi(rpcCommonPoi);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "sdk_address_finish_sug_activity".equals(intent.getAction())) {
                try {
                    // Calls super.finish, so the override's exit animation is not applied.
                    PoiSelectActivity.super.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    @Override
    public void finish() {
        // The exit animation comes from the theme when present, otherwise the default slide to the
        // right.
        super.finish();
        if (theme != null) {
            overridePendingTransition(0, theme.exitPageAnim);
        } else {
            overridePendingTransition(0, R.anim.poi_one_address_right_out);
        }
    }

    @Override
    protected void onDestroy() {
        // Reports the quit, releases the ViewStash entry bound in onCreate, and unregisters both
        // receivers.
        super.onDestroy();
        saveSelectedPoi();
        ViewStash.getInstance().release(this.hashCode());

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(companyAddressReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);
    }

    private void saveSelectedPoi() {
        if(poiParam == null){
            return;
        }
        // The start poi is null when the start pair is empty, and selectedPoi is null when nothing
        // was picked. Both are passed as-is to trackQuit.
        RpcPoi startPoi = poiParam.isStartPoiAddressPairNotEmpty() ? poiParam.startPoiAddressPair.rpcPoi : null;
        AddressTracker.trackQuit(poiParam, startPoi, selectedPoi);
    }
    
    private void applyTheme() {
        if (theme != null) {
            // The content background comes from the theme's default color, or from the page's
            // color resource when there is no theme.
            getContentLayout().setBackgroundColor(theme.defaultBackgroundColor);
        } else {
            getContentLayout().setBackgroundColor(getResources().getColor(R.color.poi_select_content_view_bg_color));
        }
    }

    @Override
    public void onBackPressed() {
        // Back sets a cancelled result before default handling, which finishes through the
        // override.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

}
