/*
 * Runs a map page where the user confirms a drop-off point by dragging a destination pin, with a
 * header, a bottom card and a slide-in address list fragment around it. onCreate reads a
 * PoiSelectParam from the intent, closes the page if it is missing, turns the choose type into a
 * first-enter operation, builds the views and fragment, and asks the map for an async callback.
 * onMapReady creates the DestinationPin with this activity as its AddressChangeListener, and the
 * first map load places the pin through restorePinLocation. The pin callbacks then fill the bottom
 * card, and confirming returns the chosen RpcPoi as an activity result. State is shared through
 * showMode ("n" versus any other value), addressResult, mapMoving and the pin's listener, which is
 * cleared while the address list is open and restored by resetBottomState.
 */
package com.sdk.address.address.confirm.destination;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallback;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.map.common.base.AddressChangeListener;
import com.didi.sdk.map.common.base.bubble.BubbleOmega;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubble;
import com.didi.sdk.map.common.base.location.LocationTracker;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.util.MapConfig;
import com.didi.sdk.util.ThreadUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.R;
import com.sdk.address.SearchPanelListener;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.confirm.destination.widget.DestinationBottomAddressListContainer;
import com.sdk.address.address.confirm.destination.widget.DestinationBottomLayout;
import com.sdk.address.address.confirm.destination.widget.DestinationConfirmCityAndAddressItem;
import com.sdk.address.address.confirm.destination.widget.DestinationConfirmHeaderView;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.util.AddressStates;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.util.MapApolloConfig;
import com.sdk.address.util.MapPaddingUtils;
import com.sdk.poibase.PoiDebugLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.SessionIdGenerator;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.startpoint.StartBottomCardInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;

import java.util.ArrayList;

/**
 * 终点确认页
 */
public class DestinationConfirmActivity extends BaseActivity implements
        OnMapReadyCallback, AddressChangeListener {
    /**
     * Replaced in onCreate with a fresh value from SessionIdGenerator each time the page is
     * created.
     */
    protected String sessionId = "";
    /**
     * Pin target that restorePinLocation takes from the end or start address, depending on
     * firstEnterOperation; toggleShowMode re-centres on it when leaving confirm mode. Stays null
     * if the chosen pair is empty. The else branch of toggleShowMode declares a local with the
     * same name, so this field is not changed there.
     */
    private LatLng pinLatLng;
    /**
     * Coordinate type stored together with pinLatLng and passed with it to setDestinationLocation.
     */
    private String coordinateType = "";
    /**
     * Result of toPoiOperation: one of "default", "rec_tab_head", "sug_list_tail", "sug_poi",
     * "rec_poi" or "". It decides where restorePinLocation puts the pin and is handed to the
     * header and the fragment.
     */
    private String firstEnterOperation;
    private boolean dragEntrance;
    /**
     * "n" selects the non-confirm mode; isConfirmMode treats every other value as confirm mode,
     * including this default "o" and a null read from the intent.
     */
    public String showMode = "o";
    /**
     * Null until onMapReady runs, which is why most callbacks check it first.
     */
    public DestinationPin destinationPin;
    public PoiSelectParam selectParam;
    public DestinationConfirmHeaderView headerView;
    public DestinationConfirmCityAndAddressItem endPoiItem;
    /**
     * Latest reverse-geocoded address, or the placeholder built in onFetchAddressFailed; the
     * confirm callbacks fall back to it when the bottom card passes a null poi.
     */
    public CommonAddressResult addressResult;
    /**
     * Set only by restorePinLocation for the "sug_poi" and "rec_poi" operations, and reused when
     * toggling into the non-confirm mode.
     */
    private RpcPoi lastEndPoi;
    public DestinationBottomLayout bottomLayout;
    public FrameLayout addressListContainer;
    private DestinationConfirmFragment addressListFragment;
    public Map map;
    private MapView mapView;
    /**
     * Makes restorePinLocation run only on the first map-loaded callback.
     */
    public boolean mapLoaded;
    /**
     * True from onDestinationLoading until an address result or failure arrives; refreshBottomCard
     * uses it to reset a header text that is still pending.
     */
    private boolean mapMoving;
    /**
     * True while the hide animation of the address list runs; onBackPressed ignores the list
     * during that time.
     */
    public boolean addressListAnimating;
    /**
     * Bottom margin last computed by adjustMapLogoPadding; onDragOffset subtracts the drag offset
     * from it.
     */
    public int mapPaddingBottom;
    private String chooseType;
    private RpcRecSug recSugResult;
    /**
     * Created in onMapReady, then started in onResume, stopped in onPause and destroyed in
     * onDestroy.
     */
    public LocationTracker mapController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_confirm);

        setToolbarVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            // Extras are read under fixed keys; a missing "map_destination_mode_param" leaves
            // showMode null, which still counts as confirm mode.
            selectParam = (PoiSelectParam) intent.getSerializableExtra("ExtraAddressParam");
            recSugResult = (RpcRecSug) intent.getSerializableExtra("rec_sug_result");
            showMode = (String) intent.getSerializableExtra("map_destination_mode_param");
        }
        // Without a select param the page closes before any view or map setup, so mapView stays
        // null and the lifecycle methods skip their map calls.
        if (selectParam == null) {
            finish();
            return;
        }
        sessionId = SessionIdGenerator.generate(null);
        // These fields are changed on the activity's own param before the initViews and
        // initAddressListFragment steps hand selectParam.clone() results to the bottom layout and
        // the fragment.
        selectParam.requestPageNum = 2;
        selectParam.isShowCommonAddress = false;
        selectParam.isShowLocation = false;
        PoiDebugLog.log("DestinationConfirmActivity", "onCreate-initialAddressPoi==" + (selectParam.startPoiAddressPair == null));

        // toPoiOperation must run after selectParam is set, because it reads endPoiAddressPair.
        chooseType = (String) intent.getSerializableExtra("map_choose_type_param");
        firstEnterOperation = toPoiOperation(chooseType);
        initDragEntrance();

        // initViews assigns mapView, so it has to run before getMapAsync.
        initViews(savedInstanceState);
        mapView.getMapAsync(this);
    }

    /**
     * True only for the top-tab and sug-bottom choose types; initViews passes the flag to the
     * bottom layout.
     */
    private void initDragEntrance() {
        // 拖动进入目的地选择tab
        dragEntrance = "top_tab_map_choose_t".equals(chooseType) ||
                "sug_bottom_map_choose_t".equals(chooseType);
    }

    /**
     * Maps the choose type to a pin operation. For example, "top_tab_map_choose_t" with a
     * non-empty end address gives "default", "sug_bottom_map_choose_t" with an empty one gives
     * "sug_list_tail", and any unlisted value gives "".
     */
    private String toPoiOperation(String chooseType) {
        String operation = "";
        switch (chooseType) {
            case "top_tab_map_choose_t":
                // A non-empty end address wins, so restorePinLocation later starts the pin on it.
                if (selectParam.endPoiAddressPair != null && selectParam.endPoiAddressPair.isRpcPoiNotempty()) {
                    operation = "default";
                    // 有历史地址，在终点坐标
                } else {
                    // Inside this case chooseType equals the case label, so this test passes and
                    // "rec_tab_head" is chosen.
                    if ("top_tab_map_choose_t".equalsIgnoreCase(chooseType)) {
                        operation = "rec_tab_head";
                    } else {
                        operation = "sug_list_tail";
                    }
                }
                break;
            case "sug_bottom_map_choose_t":
                if (selectParam.endPoiAddressPair != null && selectParam.endPoiAddressPair.isRpcPoiNotempty()) {
                    operation = "default";
                    // 有历史地址，在终点坐标
                } else {
                    // Here chooseType is the sug-bottom label, so this test fails and
                    // "sug_list_tail" is chosen.
                    if ("top_tab_map_choose_t".equalsIgnoreCase(chooseType)) {
                        operation = "rec_tab_head";
                    } else {
                        operation = "sug_list_tail";
                    }
                }
                break;
            case "sug_map_choose_t":
                operation = "sug_poi";
                break;
            case "rec_map_choose_t":
                operation = "rec_poi";
                break;
            default:
                break;
        }
        return operation;
    }

    /**
     * 若当前无城市信息，则隐藏底部卡片并弹出地址列表
     */
    public void hideBottomLayoutIfNoCity() {
        // A city id below 1 counts as no city, which includes the -1 city id of the placeholder
        // built in onFetchAddressFailed.
        if (headerView.getCurrentCity() == null || headerView.getCurrentCity().cityId < 1) {
            // Runs 50 ms later on the header view's queue. It is called from the fragment's
            // onViewReady, and showAddressList does nothing until the fragment is added.
            headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.GONE);
                    showAddressList(AddressStates.SELECT_CITY);
                }
            }, 50);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.destination_confirm_map_view);
        // The map vendor is set before the MapView's own onCreate is forwarded.
        mapView.init(MapVendor.DIDI);
        mapView.onCreate(savedInstanceState);

        headerView = (DestinationConfirmHeaderView) findViewById(R.id.destination_confirm_header_view);
        headerView.bindParam(selectParam, firstEnterOperation);
        headerView.setPoiSelectHeaderViewListener(headerCallback);
        // When the end-only mode changes, the list opens on address selection if the end item
        // already has a city, and on city selection otherwise.
        headerView.setOnEndOnlyHeaderViewListener(new DestinationConfirmHeaderView.EndOnlyListener() {
            @Override
            public void onChangeMode() {
                if (headerView.getEndPoiSearchItem() != null &&
                        headerView.getEndPoiSearchItem().getCurrentRpcCity() != null) {
                    refreshBottomCard(true);
                } else {
                    refreshBottomCard(false);
                }
            }
        });
        headerView.setShowMode(showMode);
        // endPoiItem is captured once here and used throughout for city, reverse poi and keyboard
        // handling.
        endPoiItem = headerView.getEndPoiSearchItem();

        // Cancel calls the superclass finish directly, so it skips this class's right-out
        // transition and uses the alpha-out one. It then broadcasts so that listeners for the sug
        // page can close too.
        findViewById(R.id.destination_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DestinationConfirmTrack.trackCloseClick(selectParam);
                DestinationConfirmActivity.super.finish();
                overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
                sendFinishSugBroadcast();
            }
        });

        // Back goes through the overridden finish and so uses the right-out transition.
        findViewById(R.id.destination_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DestinationConfirmTrack.trackBackClick(selectParam, showMode);
                finish();
            }
        });

        bottomLayout = (DestinationBottomLayout) findViewById(R.id.destination_bottom_confirm_layout);
        bottomLayout.setOnDestinationBottomLayoutListener(bottomLayoutCallback);
        bottomLayout.setPoiSelectParam(selectParam.clone());
        bottomLayout.setShowMode(showMode);
        bottomLayout.setIsDragEntranceType(dragEntrance);
        // Stays hidden until the first address result or failure makes the card visible.
        bottomLayout.setVisibility(View.GONE);

        // The fragment is added last because its callbacks use bottomLayout, headerView and
        // endPoiItem.
        initAddressListFragment();
    }

    private final DestinationBottomLayout.DestinationBottomListener bottomLayoutCallback = new DestinationBottomLayout.DestinationBottomListener() {
        @Override
        public void onCloseDrag() {
            // Both drag directions simply flip between the two show modes.
            toggleShowMode();
        }

        @Override
        public void onOpenDrag() {
            toggleShowMode();
        }

        @Override
        public void onConfirmAddress(RpcPoi poi) {
            // A null poi from the card falls back to the last address result; if both are null, a
            // null extra is returned.
            if (poi == null && addressResult != null) {
                poi = addressResult.getAddress();
            }
            // finish only schedules teardown, so the tracking call below still runs after this.
            setResultAndFinish(1, poi);
            DestinationConfirmTrack.trackConfirmButtonClick(selectParam, poi,
                    endPoiItem.getSearchTargetAddress() != null ?
                            endPoiItem.getSearchTargetAddress().displayname : "", showMode);
        }

        @Override
        public void onGuideConfirmAddress(RpcPoi poi) {
            if (poi == null && addressResult != null) {
                poi = addressResult.getAddress();
            }
            setResultAndFinish(1, poi);
            DestinationConfirmTrack.trackConfirmButtonClick(selectParam, poi,
                    endPoiItem.getSearchTargetAddress() != null ?
                            endPoiItem.getSearchTargetAddress().displayname : "", showMode);
        }

        @Override
        public void onItemSelected(RpcPoi poi) {
            // Snaps the pin onto the chosen poi, then refits the view only when the guide card
            // reports a non-zero height.
            if (destinationPin != null) {
                destinationPin.setAbsorbAddress(poi);
                int viewHeight = bottomLayout.getGuideBestViewCardHeight();
                if (viewHeight != 0) {
                    destinationPin.doBestView(createMapPadding(viewHeight));
                }
            }
        }

        @Override
        public void onStateChanged(int state) {
            if (destinationPin != null) {
                destinationPin.doBestView(createMapPadding(bottomLayout.getGuideBestViewCardHeight()));
            }
        }

        @Override
        public void onBottomCardSizeChanged(int width, int height, int state) {
            if (destinationPin != null) {
                destinationPin.doBestView(createMapPadding(height));
            }
        }

        @Override
        public void onDragOffset(float offset) {
            // The logo and scale margins follow the card while it is dragged. For example,
            // mapPaddingBottom 300 and offset 120.7 give (int) 120.7 = 120 and a margin of 180.
            int mapPadding = mapPaddingBottom - (int) offset;
            if (isDisplayMapLogo) {
                map.getUiSettings().setLogoMarginBottom(mapPadding);
                map.getUiSettings().setScaleViewMarginBottom(mapPadding);
            }
        }
    };

    private void initAddressListFragment() {
        addressListContainer = (FrameLayout) findViewById(R.id.destination_address_list_view);
        addressListFragment = new DestinationConfirmFragment();
        // 传递Activity数据给到Fragment
        Bundle bundle = new Bundle();
        // The fragment gets its own clone tagged with the "dropoff_confirm" entrance page id, so
        // this tag is not written to selectParam.
        PoiSelectParam filterParams = selectParam.clone();
        filterParams.entrancePageId = "dropoff_confirm";
        bundle.putSerializable("mPoiSelectParam", filterParams);
        bundle.putSerializable("mRpcRecSugParam", recSugResult);
        bundle.putString("mFirstEnterOperationParam", firstEnterOperation);
        addressListFragment.setArguments(bundle);
        addressListFragment.addressSelectedListener = addressListCallback;
        addressListFragment.callback = fragmentCallback;
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved, instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.destination_address_list_view, addressListFragment, "mDestinationConfirmFragment")
                .commitAllowingStateLoss();
    }

    private final DestinationBottomAddressListContainer.SelectedAddressListener addressListCallback = new DestinationBottomAddressListContainer.SelectedAddressListener() {
        @Override
        public void onCleared() {
        }

        @Override
        public void onPoiSelected(RpcPoi poi, boolean isRecommendAddress) {
            // Selections that arrive before the map is ready are ignored.
            if (destinationPin != null) {
                // The pin operation records whether the poi came from the recommended list or the
                // search results.
                destinationPin.setPinOperation(isRecommendAddress ?
                        "rec_poi" : "sug_poi");
                destinationPin.setSupportDragReverse(true);
                destinationPin.setShowMode(showMode);
                destinationPin.setSuggestPoi(poi);
                // resetBottomState reattaches the pin listener first, so the address callbacks of
                // the coming move reach this activity and the list is hidden.
                resetBottomState();
                moveMapToPoi(poi);
            }
        }
    };

    private final DestinationConfirmFragment.DestinationFragmentCallback fragmentCallback = new DestinationConfirmFragment.DestinationFragmentCallback() {
        @Override
        public void onBack() {
            // Leaving the list restores the card and the pin listener in the same way as a back
            // press.
            resetBottomState();
        }

        @Override
        public void onCancel() {
            // Closes in the same way as the cancel button: alpha-out transition plus the
            // finish-sug broadcast.
            DestinationConfirmActivity.super.finish();
            overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
            sendFinishSugBroadcast();
        }

        @Override
        public void onViewReady() {
            hideBottomLayoutIfNoCity();
        }
    };

    private final SearchPanelListener headerCallback = new SearchPanelListener() {

        @Override
        public void setSearchFocus(boolean isFocus, EditText targetEditText) {
            // The keyboard is only shown on gaining focus; losing focus does nothing here.
            if (isFocus) {
                AddressUtil.showKeyboard(DestinationConfirmActivity.this, targetEditText);
            }
        }

        @Override
        public void clearSearch() {
            // Clearing the search opens city selection, while cancelling below opens address
            // selection; both hide the card first.
            bottomLayout.setVisibility(View.GONE);
            refreshBottomCard(false);
        }

        @Override
        public void onCancel() {
            bottomLayout.setVisibility(View.GONE);
            refreshBottomCard(true);
        }

        @Override
        public void onResultText(int tabType, String resultText) {
        }

        @Override
        public void onPoiSelected(int tabType, PoiSelectParam selectParamInput, String previewTabName) {
        }
    };


    /**
     * Switches between confirm mode and "n". Going to "n" stops the pin, restores lastEndPoi if
     * one was recorded and re-centres on pinLatLng. Going to "o" re-centres on the address the
     * bottom card held and shows the guide tip.
     */
    public void toggleShowMode() {
        if (isConfirmMode(showMode)) {
            // Before the map is ready there is no pin, so the mode is left unchanged.
            if (destinationPin == null) {
                return;
            }
            showMode = "n";
            destinationPin.stop();
            destinationPin.setPinOperation("click_mode_button");
            destinationPin.setSupportDragReverse(true);
            destinationPin.setShowMode(showMode);
            bottomLayout.setShowMode(showMode);
            bottomLayout.refreshVisibility();
            headerView.setShowMode(showMode);
            if (lastEndPoi != null) {
                destinationPin.setDragGuidePoi(lastEndPoi);
                destinationPin.setSuggestPoi(lastEndPoi);
                headerView.bindParam(selectParam, firstEnterOperation);
            }
            bottomLayout.setVisibility(View.GONE);
            if (pinLatLng != null) {
                destinationPin.setDestinationLocation(getCurrentLocationLatLng(),
                        pinLatLng, true, MapConfig.getBestViewMapLevel("normal_maplevel"),
                        true, true, coordinateType);
            }
        } else {
            if (destinationPin == null) {
                return;
            }
            // Read before showMode changes, because getConfirmAddress is given the current mode.
            RpcPoi guidePoi = bottomLayout.getConfirmAddress(showMode);
            showMode = "o";
            destinationPin.stop();
            destinationPin.setPinOperation("click_mode_button");
            destinationPin.setSupportDragReverse(true);
            destinationPin.setShowMode(showMode);
            bottomLayout.setShowMode(showMode);
            bottomLayout.refreshVisibility();
            bottomLayout.showGuideTip();
            headerView.setShowMode(showMode);
            // Prefers the last address result and falls back to the end address from the param.
            if (addressResult != null && addressResult.getAddress() != null) {
                destinationPin.setDragGuidePoi(addressResult.getAddress());
                destinationPin.setSuggestPoi(addressResult.getAddress());
            } else if (selectParam != null && selectParam.endPoiAddressPair != null &&
                    selectParam.endPoiAddressPair.rpcPoi != null) {
                destinationPin.setDragGuidePoi(selectParam.endPoiAddressPair.rpcPoi);
                destinationPin.setSuggestPoi(selectParam.endPoiAddressPair.rpcPoi);
            }
            bottomLayout.setVisibility(View.GONE);
            // This local shadows the field, so the field keeps its value from restorePinLocation.
            LatLng pinLatLng = null;
            if (guidePoi != null) {
                pinLatLng = new LatLng(guidePoi.base_info.lat, guidePoi.base_info.lng);
            }
            // The map only re-centres when the bottom card had an address to return.
            if (guidePoi != null && pinLatLng != null) {
                destinationPin.setDestinationLocation(getCurrentLocationLatLng(), pinLatLng,
                        true, MapConfig.getBestViewMapLevel("normal_maplevel"),
                        true, true, guidePoi.base_info.coordinate_type);
            }
        }
    }

    private LatLng getCurrentLocationLatLng() {
        DIDILocation didiLocation = DIDILocationManager
                .getInstance(this).getLastKnownLocation();
        // Returns a point only for an effective last-known fix. Otherwise it returns null, which
        // callers pass on as the start point of setDestinationLocation.
        if (didiLocation != null && didiLocation.isEffective()) {
            return new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude());
        }
        return null;
    }


    //region 地址列表显隐---------------------------------------------------------------------------------

    public void showAddressList(int seletedType) {
        // Does nothing until the fragment is attached; otherwise it passes the current city and
        // end pair, sets the list mode and slides the container in.
        if (addressListFragment != null && addressListFragment.isAdded()) {
            addressListFragment.showSelectedCity(endPoiItem.getCurrentRpcCity(),
                    endPoiItem.getPoiSelectPointPairValue());
            addressListFragment.onModeChanged(seletedType);
            Animation showAnimation = AnimationUtils.loadAnimation(getApplication(),
                    R.anim.departure_confirm_fragment_right_in);
            addressListContainer.setVisibility(View.VISIBLE);
            addressListContainer.startAnimation(showAnimation);
        }
    }

    private void hideAddressList() {
        // The container is only set to GONE in the animation listener, so it stays visible while
        // sliding out.
        Animation hideAnimation = AnimationUtils.loadAnimation(getApplication(),
                R.anim.departure_confirm_fragment_right_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                addressListAnimating = false;
                addressListContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                addressListAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                addressListAnimating = false;
                addressListContainer.setVisibility(View.GONE);
            }
        });
        addressListContainer.startAnimation(hideAnimation);
    }
    //endregion------------------------------------------------------------------------------------

    //region finish操作---------------------------------------------------------------------------------


    @Override
    public void onBackPressed() {
        // A visible, non-animating list is closed instead of leaving the page; during the hide
        // animation, back falls through to the default handling.
        if (addressListContainer.getVisibility() == View.VISIBLE &&
                !addressListAnimating) {
            resetBottomState();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Every finish call except the two cancel paths gets this right-out transition.
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_right_out);
    }

    public void sendFinishSugBroadcast() {
        Intent intent = new Intent();
        intent.setAction("sdk_address_finish_sug_activity");
        // Sent through LocalBroadcastManager, so only receivers in this process registered for
        // this action get it.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
    //endregion------------------------------------------------------------------------------------

    //region 显示或隐藏地址清单-------------------------------------------------------------------------------------

    private boolean isAddressListHidden() {
        // Only GONE counts as hidden; an INVISIBLE container would count as shown.
        return addressListContainer.getVisibility() == View.GONE;
    }

    /**
     * Opens the address list and detaches the pin listener, so pin moves while the list is up do
     * not update the card; resetBottomState reattaches it.
     */
    public void refreshBottomCard(boolean isEndOnly) {
        if (mapMoving) {
            // If a lookup was still pending, the header's address text is reset.
            endPoiItem.resetAddressText();
        }
        if (destinationPin != null) {
            destinationPin.listener = null;
        }
        mapMoving = false;
        bottomLayout.setVisibility(View.GONE);

        if (!isEndOnly) {
            showAddressList(AddressStates.SELECT_CITY);
        } else {
            showAddressList(AddressStates.SELECT_ADDRESS);
        }
    }

    public void setResultAndFinish(int resultCod, RpcPoi result) {
        Intent intent = new Intent();
        // The caller reads the chosen poi under this key, always with RESULT_OK.
        intent.putExtra("poi_confirm_map_select_address", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void moveMapToPoi(RpcPoi address) {
        // The header is updated before the pin moves. The zoom level comes from MapApolloConfig,
        // not from the "normal_maplevel" entry used elsewhere, and address and its base_info must
        // be non-null.
        endPoiItem.updateReversePoi(address, 2);
        RpcPoiBaseInfo baseInfo = address.base_info;
        LatLng latlng = new LatLng(baseInfo.lat, baseInfo.lng);
        destinationPin.setDestinationLocation(getCurrentLocationLatLng(), latlng, true,
                MapApolloConfig.getBestViewMapLevel(), true, true, baseInfo.coordinate_type);

    }
    //endregion------------------------------------------------------------------------------------

    public void resetBottomState() {
        // Reattaches this activity as pin listener, hides the keyboard, slides the list out and
        // lets the card decide its own visibility.
        destinationPin.listener = this;
        AddressUtil.hideKeyboard(this, endPoiItem);
        hideAddressList();
        bottomLayout.refreshVisibility();
    }


    //region activity 生命周期---------------------------------------------------------------------------------

    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mapView is null when onCreate finished early, so every lifecycle forward checks it.
        if (mapView != null) {
            mapView.onResume();
        }
        if (destinationPin != null) {
            // Pin location updates and the tracker run only between onResume and onPause.
            destinationPin.startLocation();
        }
        if (mapController != null) {
            mapController.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (destinationPin != null) {
            destinationPin.stopLocation();
        }
        if (mapController != null) {
            mapController.stop();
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
        if (destinationPin != null) {
            destinationPin.destroy();
        }
        if (mapController != null) {
            mapController.destroy();
        }
    }
    //endregion------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with data are handled. Request code 11 is handled as the company
        // address and 10 as the home address, each labelled with the matching string resource.
        if (data != null && RESULT_OK == resultCode) {
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (11 == requestCode) {
                RpcCommonPoi updatedCompanyAddress = CommonPoiConverter.convert(result.address);
                if (updatedCompanyAddress != null) {
                    updatedCompanyAddress.name = getString(R.string.poi_one_address_company);
                }
                // The fragment is updated only when attached, but the broadcast below is sent
                // either way.
                if (addressListFragment != null && addressListFragment.isAdded()) {
                    addressListFragment.removeCommonPoi(updatedCompanyAddress);
                }
                // Broadcast type 2 goes with the company branch and type 1 with the home branch.
                sendAddressUpdateBroadcast(2,
                        updatedCompanyAddress);
            } else if (10 == requestCode) {
                RpcCommonPoi updatedHomeAddress = CommonPoiConverter.convert(result.address);
                if (updatedHomeAddress != null) {
                    updatedHomeAddress.name = getString(R.string.poi_one_address_home);
                }
                if (addressListFragment != null && addressListFragment.isAdded()) {
                    addressListFragment.addCommonPoi(updatedHomeAddress);
                }
                sendAddressUpdateBroadcast(1, updatedHomeAddress);
            }
        }
    }

    private void sendAddressUpdateBroadcast(int addressType, RpcCommonPoi commonAddress) {
        Intent intent = new Intent();
        // Carries the address type and the converted common poi, which can be null if conversion
        // returned null.
        intent.setAction("sdk_address_update_company_address");
        intent.putExtra("type", addressType);
        intent.putExtra("address", commonAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    //region map相关---------------------------------------------------------------------------------

    @Override
    public void onMapReady(Map map) {
        this.map = map;
        // Zoom controls and the compass are turned off; the logo is repositioned only when
        // isDisplayMapLogo is set.
        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.getUiSettings().setCompassEnabled(false);
        if (isDisplayMapLogo) {
            this.map.getUiSettings().setLogoGravity(4);
            this.map.getUiSettings().setLogoMarginLeft(logoLeft);
            this.map.getUiSettings().setScaleViewMarginLeft(logoLeft);
        }
        // The pin is created before the loaded callback is registered, so restorePinLocation
        // always finds it.
        initDestinationPin2();
        this.map.setOnMapLoadedCallback(new Map.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Later map-loaded callbacks do nothing, so the pin is placed only once.
                if (!mapLoaded) {
                    mapLoaded = true;
                    restorePinLocation();
                }
            }
        });
        if (mapView != null) {
            // The tracker is built with the same locationCallback that forwards fixes back into
            // it.
            mapController = new LocationTracker(this, this.map, locationCallback);
            mapController.start();
        }
    }

    private LocationListener2 locationCallback = new LocationListener2() {

        // Only location changes are forwarded; errors and status updates are ignored.
        @Override
        public void onLocationChanged(DIDILocation location) {
            if (mapController != null) {
                mapController.onLocationChanged(location);
            }
        }

        @Override
        public void onLocationError(int i, LocResult locResult) {

        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {

        }
    };

    private void initDestinationPin2() {
        // Starts the pin with the select param and makes this activity its listener; in confirm
        // mode it also shows the selection bubble with the dragging text and no right arrow.
        destinationPin = new DestinationPin(this, mapView.getMap());
        AddressUtil.logMessage("DestinationConfirmActivity", "--initDestinationPin()--new "
                + "DestinationPin(getActivity(), mMapView.getMap());---"
                + "(mDestinationPin != null)" + (destinationPin != null));
        destinationPin.start(selectParam);
        destinationPin.listener = this;
        if (isConfirmMode(showMode)) {
            CommonPoiSelectBubble bubble = (CommonPoiSelectBubble) destinationPin
                    .findBubble(CommonPoiSelectBubble.class);
            if (bubble != null) {
                bubble.setText(getString(R.string.poi_one_address_confirm_destination_bubble_dragging_text));
                bubble.setShowRightArrow(false);
                bubble.show();
            }
        }
    }

    public void restorePinLocation() {
        // Chooses the start point from firstEnterOperation. For example, "rec_tab_head" with a
        // non-empty start address puts the pin at the start coordinates. An empty operation sets
        // no pinLatLng, so the map is not moved.
        destinationPin.setPinOperation(firstEnterOperation);
        destinationPin.setShowMode(showMode);
        destinationPin.setSupportDragReverse(true);
        if ("default".equalsIgnoreCase(firstEnterOperation)
                || "sug_poi".equalsIgnoreCase(firstEnterOperation)
                || "rec_poi".equalsIgnoreCase(firstEnterOperation)) {
            if (selectParam.endPoiAddressPair != null && selectParam.endPoiAddressPair.isRpcPoiNotempty()) {
                pinLatLng = new LatLng(selectParam.endPoiAddressPair.rpcPoi.base_info.lat,
                        selectParam.endPoiAddressPair.rpcPoi.base_info.lng);
                coordinateType = selectParam.endPoiAddressPair.rpcPoi.base_info.coordinate_type;
            }
        } else if ("rec_tab_head".equalsIgnoreCase(firstEnterOperation)
                || "sug_list_tail".equalsIgnoreCase(firstEnterOperation)) {
            if (selectParam.startPoiAddressPair != null && selectParam.startPoiAddressPair.isRpcPoiNotempty()) {
                pinLatLng = new LatLng(selectParam.startPoiAddressPair.rpcPoi.base_info.lat,
                        selectParam.startPoiAddressPair.rpcPoi.base_info.lng);
                coordinateType = selectParam.startPoiAddressPair.rpcPoi.base_info.coordinate_type;
            }
        }
        // For sug and rec entries the end poi is also set as the suggestion and kept in lastEndPoi
        // for later mode toggles.
        if ("sug_poi".equalsIgnoreCase(firstEnterOperation)
                || "rec_poi".equalsIgnoreCase(firstEnterOperation)) {
            //选入保持一致
            if (selectParam != null && selectParam.endPoiAddressPair != null &&
                    selectParam.endPoiAddressPair.rpcPoi != null) {
                destinationPin.setSuggestPoi(selectParam.endPoiAddressPair.rpcPoi);
                lastEndPoi = selectParam.endPoiAddressPair.rpcPoi;
            }
        }
        if (pinLatLng != null) {
            //设置在最佳视野中
            LatLng startPin = getCurrentLocationLatLng();
            destinationPin.setDestinationLocation(startPin, pinLatLng,
                    true, MapConfig.getBestViewMapLevel("normal_maplevel"),
                    true, true, coordinateType);
        }
    }

    @Override
    public void onStartDragging() {
        // In confirm mode dragging disables the confirm button until an address or failure
        // arrives; in the other mode it only records a map-shown event.
        if (isConfirmMode(showMode)) {
            destinationPin.setPinMoveEnabled(true);
            bottomLayout.setConfirmButtonClickableAndEnable(false);
        } else {
            DestinationConfirmTrack.trackListMapShow(selectParam);
        }
    }

    @Override
    public void onDestinationLoading(LatLng latLng, String operation) {
        // Marks a pending lookup, which refreshBottomCard and the address callbacks clear again.
        mapMoving = true;
        if (isConfirmMode(showMode)) {
            bottomLayout.setConfirmButtonClickableAndEnable(false);
            destinationPin.setPinMoveEnabled(true);
        }
    }

    @Override
    public void onAddressChanged(CommonAddressResult result) {
        // The card is refreshed only when the list is hidden, so an open list is not covered.
        if (isAddressListHidden()) {
            bottomLayout.refreshVisibility();
        }
        // Margins are recomputed after a delay because the card is made visible just below.
        adjustMapLogoPadding();
        mapMoving = false;
        bottomLayout.setVisibility(View.VISIBLE);
        // In confirm mode the result replaces addressResult, fills the card, enables confirmation
        // and shows the drop-off bubble.
        if (isConfirmMode(showMode)) {
            addressResult = result;
            bottomLayout.setBottomCardAddress(showMode, result);
            if (destinationPin != null) {
                destinationPin.setPinMoveEnabled(true);
            }
            bottomLayout.setConfirmButtonClickableAndEnable(true);
            if (result != null) {
                showDropOffBubble(result.getAddress());
            }
            if (destinationPin != null) {
                destinationPin.setSupportDragReverse(true);
            }
        } else {
            if (destinationPin != null) {
                destinationPin.setAbsorbAddress(result.getAddress());
            }
            // A "click_poi" result only updates the address inside the existing result, if there
            // is one, then selects it in the card list and refits the view. Any other operation
            // replaces the result.
            if ("click_poi".equals(result.getOperation())) {
                if (addressResult != null && result != null) {
                    addressResult.setAddress(result.getAddress());
                }
                bottomLayout.setSelectAddressInBottomCardRecyclerView(result);
                if (destinationPin != null) {
                    destinationPin.doBestView(createMapPadding(bottomLayout.getBottomHeightDiff(showMode)));
                }
            } else {
                addressResult = result;
                bottomLayout.setBottomCardAddress(showMode, result);
            }
            if (destinationPin != null) {
                // In the non-confirm mode the destination marker is removed and reverse lookup on
                // drag is turned off.
                destinationPin.removeDestinationMarker();
                destinationPin.setSupportDragReverse(false);
            }
        }
    }

    private void showDropOffBubble(RpcPoi result) {
        // Returns early when the poi, the pin or the bubble info is missing; only the top text,
        // bottom tips and icon that are present are applied.
        if (result == null) return;
        if (destinationPin == null) return;
        if (result.extend_info == null || result.extend_info.dropOffBubbleInfo == null) return;
        ContentAndColor bubbleTop = result.extend_info.dropOffBubbleInfo.bubbleTop;
        ContentAndColor bubbleBottom = result.extend_info.dropOffBubbleInfo.bubbleBottom;
        String bubbleIcon = result.extend_info.dropOffBubbleInfo.bubbleIcon;
        destinationPin.setPinMoveEnabled(true);
        CommonPoiSelectBubble bubble = (CommonPoiSelectBubble) destinationPin
                .findBubble(CommonPoiSelectBubble.class);
        if (bubble != null) {
            BubbleOmega.ExtOmegaParam mBubbleExtOmegaParam = new BubbleOmega.ExtOmegaParam();
            // Bubble tracking is tagged with the same page id the fragment was given.
            mBubbleExtOmegaParam.pageId = "dropoff_confirm";
            bubble.mBubbleExtOmegaParam = mBubbleExtOmegaParam;
            if (bubbleTop != null) {
                bubble.setText(bubbleTop.content).setTextColor(bubbleTop.contentColor);
            }
            if (bubbleBottom != null) {
                bubble.setTipsText(bubbleBottom.content).setTipsTextColor(bubbleBottom.contentColor);
            }
            if (!TextUtils.isEmpty(bubbleIcon)) {
                bubble.setLeftIconUrl(bubbleIcon);
            }
            bubble.setShowRightArrow(false);
            bubble.show();
        }
    }

    @Override
    public void onFetchAddressFailed(LatLng latLng, String operation) {
        adjustMapLogoPadding();
        // Both modes clear the pending-lookup flag and show the card, even when the lookup failed.
        mapMoving = false;
        bottomLayout.setVisibility(View.VISIBLE);
        if (isConfirmMode(showMode)) {
            if (destinationPin != null) {
                destinationPin.setPinMoveEnabled(true);
            }
            // In confirm mode a placeholder poi is built at the dragged point, with city id -1,
            // poi id "rgeo_default", a srctag made of "android_default_" plus the operation, and a
            // coordinate type taken from the map vendor.
            String defaultAddressStr = getResources().getString(R.string.poi_one_address_confirm_destination_bubble_end_text);
            RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
            baseInfo.displayname = defaultAddressStr;
            baseInfo.address = defaultAddressStr;
            baseInfo.addressAll = defaultAddressStr;
            baseInfo.city_id = -1;
            baseInfo.city_name = getResources().getString(R.string.poi_one_address_select_city_default_name);
            baseInfo.poi_id = "rgeo_default";
            baseInfo.srctag = "android_default_" + operation;
            baseInfo.lat = latLng.latitude;
            baseInfo.lng = latLng.longitude;
            baseInfo.coordinate_type = MapPaddingUtils.getCoordinateType(mapView.getMapVendor());

            RpcPoi defaultaddress = new RpcPoi();
            defaultaddress.base_info = baseInfo;
            defaultaddress.extend_info = new RpcPoiExtendInfo();
            defaultaddress.extend_info.dropOffBubbleInfo = new StartBubbleInfo();
            defaultaddress.extend_info.dropOffBubbleInfo.bubbleTop = new ContentAndColor();
            defaultaddress.extend_info.dropOffBubbleInfo.bubbleTop.content =
                    getResources().getString(R.string.poi_one_address_confirm_destination_bubble_fail_content);
            defaultaddress.extend_info.dropOffBubbleInfo.bubbleTop.contentColor = "#FFFFFFFF";
            defaultaddress.extend_info.dropOffCardInfo = new StartBottomCardInfo();
            defaultaddress.extend_info.dropOffCardInfo.cardTop = new ContentAndColor();
            defaultaddress.extend_info.dropOffCardInfo.cardTop.content =
                    getResources().getString(R.string.poi_one_address_destination_card_top_text);
            // The placeholder carries its own bubble top text, so the bubble shows the failure
            // content.
            showDropOffBubble(defaultaddress);

            // Stored as addressResult, so confirming still returns this placeholder with the
            // dragged coordinates.
            CommonAddressResult address = new CommonAddressResult(defaultaddress, false, defaultAddressStr);
            addressResult = address;
            bottomLayout.setBottomCardAddress(showMode, address);
            bottomLayout.setConfirmButtonClickableAndEnable(true);
            if (destinationPin != null) {
                destinationPin.setSupportDragReverse(true);
            }
        } else {
            if (destinationPin != null) {
                destinationPin.removeDestinationMarker();
            }
            String defaultAddressStr = getResources().getString(R.string.poi_one_address_confirm_destination_bubble_end_text);

            // The non-confirm mode reuses the end poi from selectParam and changes it in place:
            // short_name is copied from displayname and the card top and bottom texts are filled
            // in.
            if (selectParam.endPoiAddressPair.rpcPoi != null) {
                RpcPoi defaultaddress = selectParam.endPoiAddressPair.rpcPoi;
                defaultaddress.base_info.short_name = defaultaddress.base_info.displayname;
                if (defaultaddress.extend_info == null) {
                    defaultaddress.extend_info = new RpcPoiExtendInfo();
                }
                if (defaultaddress.extend_info.dropOffCardInfo == null) {
                    defaultaddress.extend_info.dropOffCardInfo = new StartBottomCardInfo();
                }
                if (defaultaddress.extend_info.dropOffCardInfo.cardTop == null) {
                    defaultaddress.extend_info.dropOffCardInfo.cardTop = new ContentAndColor();
                }
                defaultaddress.extend_info.dropOffCardInfo.cardTop.content = getResources().getString(R.string.poi_one_address_destination_card_top_text);

                if (defaultaddress.extend_info.dropOffCardInfo.cardBottom == null) {
                    defaultaddress.extend_info.dropOffCardInfo.cardBottom = new ContentAndColor();
                }
                defaultaddress.extend_info.dropOffCardInfo.cardBottom.content =
                        getResources().getString(R.string.destination_drag_failed_content);

                // The bottom content gets a new list holding one default AddressAttribute.
                defaultaddress.extend_info.dropOffCardInfo.cardBottom.contentattribute = new ArrayList<>();
                AddressAttribute attribute = new AddressAttribute();
                defaultaddress.extend_info.dropOffCardInfo.cardBottom.contentattribute.add(attribute);

                CommonAddressResult address = new CommonAddressResult(defaultaddress, false, defaultAddressStr);
                addressResult = address;

                bottomLayout.refreshVisibility();
                bottomLayout.setBottomCardAddress(showMode, address);
                if (destinationPin != null) {
                    // Turns off reverse lookup on drag and snaps the pin onto the reused end poi.
                    destinationPin.setSupportDragReverse(false);
                    destinationPin.setAbsorbAddress(address.getAddress());
                }
            }
        }
    }

    @Override
    public void onDestinationAddressChanged(CommonAddressResult commonAddressResult) {

    }


    private void adjustMapLogoPadding() {
        if (!isDisplayMapLogo) {
            return;
        }
        // Runs 100 ms later and skips if the map, its settings or the card are gone or the
        // activity is destroyed. Only a positive height difference is applied, and the value is
        // kept for onDragOffset.
        ThreadUtils.postDelayed(new Runnable() {
            public void run() {
                if (map != null
                        && map.getUiSettings() != null && bottomLayout != null && !isDestroyed()) {
                    mapPaddingBottom = bottomLayout.getBottomHeightDiff(showMode);
                    if (mapPaddingBottom > 0) {
                        map.getUiSettings().setLogoMarginBottom(mapPaddingBottom);
                        map.getUiSettings().setScaleViewMarginBottom(mapPaddingBottom);
                    }
                }
            }
        }, 100);
    }

    public MapPadding createMapPadding(int extraPaddingBottom) {
        // Fixed 20 px sides plus 64 dp under the header. For example, extra 300 at a density where
        // 64 dp is 192 px gives MapPadding(20, 212, 20, 320), because the bottom is extra plus
        // left.
        int left = 20;
        int paddingTop = 20;
        int paddingRight = 20;
        int height = extraPaddingBottom;
        paddingTop += AddressUtil.dp2px(getApplicationContext(), 64);
        return new MapPadding(left, paddingTop, paddingRight, height + left);
    }

    //endregion------------------------------------------------------------------------------------

    private boolean isConfirmMode(String mode) {
        // Only the exact string "n" is non-confirm; null and every other value count as confirm
        // mode.
        return !"n".equals(mode);
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
    }
}
