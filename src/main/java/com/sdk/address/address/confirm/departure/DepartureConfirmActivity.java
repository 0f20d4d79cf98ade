/*
 * Hosts the pickup-point confirmation page. It reads a PoiSelectParam from the launching intent,
 * shows a map with a departure pin, and returns the chosen pickup point. The header's city/address
 * item and a list fragment let the user switch between map mode and two list modes (address search
 * or city choice), and addressState records which one is active. The pin presenter reports settled
 * points through onDepartureAddressChanged, but only while map mode keeps it attached as listener;
 * each accepted point refreshes the header, bottom card, walk route and optional recommendation
 * and station cards. The map arrives asynchronously, so the pin, location tracker and walk route
 * are built in the map callback, and lifecycle methods check them for null.
 */
package com.sdk.address.address.confirm.departure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.didi.common.map.geometry.PolygonUtil;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.map.element.card.CardContext;
import com.didi.map.element.card.listener.CardCallback;
import com.didi.map.element.card.CardManager;
import com.didi.map.element.card.parking.DepartureRecCardView;
import com.didi.map.element.draw.ScaleVisibilityDrawer;
import com.didi.map.element.text.CardTracker;
import com.didi.sdk.map.common.base.location.LocationTracker;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureController60;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.fence.FenceController;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.util.StringUtils;
import com.didi.sdk.util.collection.CollectionUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.SearchPanelListener;
import com.sdk.address.R;
import com.sdk.address.ViewStash;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.model.LocationPoint;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.util.AddressStates;
import com.sdk.address.util.AddressTrack2;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.util.MapApolloConfig;
import com.sdk.address.util.PageTypeHolder;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.SessionIdGenerator;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;

import java.util.ArrayList;
import java.util.List;

public class DepartureConfirmActivity extends BaseActivity implements DepartureController.OnDepartureAddressChangedListener {
    public static final String logTag = "DepartureConfirmActivity";
    /**
     * Shared padding handed to the pin presenter's start call in initDeparturePin; being static,
     * one instance serves every page of this class.
     */
    public static MapPadding mapPadding = new MapPadding(50, 200, 50, 600);
    /**
     * Read from the launch intent in onCreate; the page finishes at once when it is missing, so
     * later code uses it without null checks.
     */
    protected PoiSelectParam poiSelectParam;// 外部获取到起终点地址后的上下文环境

    public DepartureConfirmHeaderView headerView;// 头部
    public DepartureConfirmCityAndAddressItem cityAndAddressItem;// 城市地址显示组件

    public FrameLayout addressListContainer;// 地址列表容器
    /**
     * Created and added in initAddressListFragment with listeners wired before the add, so its
     * earliest callbacks already reach this page.
     */
    public DepartureConfirmFragment addressListFragment;

    public DepartureWalkRoute departureMarker;// 用户位置到上车点的步行线管理类
    /**
     * The pickup point the page currently confirms: seeded in onCreate only for a default-tagged
     * start POI, then replaced by each non-null point the pin reports; the confirm button falls
     * back to it.
     */
    public DepartureAddress departureAddress;
    public DepartureConfirmBottomButtonLayout bottomButtonLayout;// 底部一些tip提升等以及确认上车点按钮

    private FrameLayout containerLayout;
    public MapView mapView;
    public Map map;
    /**
     * Built in the map-ready callback, so it is null until the map exists.
     */
    public DeparturePinPresenter departurePin;

    /**
     * Set on the first map-loaded callback so moveToStartAddress runs once, even if the callback
     * fires again.
     */
    public boolean mapLoaded;
    /**
     * True only while the list's hide animation runs; onBackPressed then leaves the press to the
     * default back handling instead of switching modes again.
     */
    public boolean addressListAnimating;
    public ScaleVisibilityDrawer departureDrawer;
    public LocationTracker mapBaseController;
    private boolean cityNeedsReset;
    /**
     * Set first thing in onDestroy so updateWalkRoute clears rather than draws once teardown
     * starts.
     */
    private boolean destroyed;

    /**
     * One of MODE_MAP, MODE_SELECT_ADDRESS or MODE_SELECT_CITY; the start-only click checks it
     * before opening the station card entrance.
     */
    public int addressState = AddressStates.MODE_MAP;//当前模式
    /**
     * Copied from the param in onCreate; together with isPickAirport it decides through
     * isStationCardUsable whether the station card is shown.
     */
    private boolean useStationCard = true;
    protected String pageTraceId = "";

    /**
     * True when the caller id is "pick_airport"; it locks the header's city edit, shows the flight
     * number in the header and turns off the station card.
     */
    private boolean isPickAirport;

    /**
     * Header callbacks: clearing the search opens the address list and cancel opens the city list,
     * both hiding the bottom bar first.
     */
    private final SearchPanelListener poiSelectListener = new SearchPanelListener() {
        @Override
        public void setSearchFocus(boolean isFocus, EditText focusEditText) {
        }

        @Override
        public void clearSearch() {
            bottomButtonLayout.setVisibility(View.GONE);
            setAddressMode(true);
        }

        @Override
        public void onCancel() {
            bottomButtonLayout.setVisibility(View.GONE);
            setAddressMode(false);
        }

        @Override
        public void onPoiSelected(int tabType, PoiSelectParam poiSelectParam, String source) {
        }

        @Override
        public void onResultText(int errorCode, String pageTraceId) {
        }
    };

    /**
     * Location变更callback
     */
    LocationListener2 locationListener = new LocationListener2() {

        // An error marks location invalid so updateWalkRoute clears instead of drawing, and
        // onLocationFailed also stops the tracker.
        @Override
        public void onLocationError(int error, LocResult locResult) {
            locationValid = false;
            onLocationFailed();
        }

        @Override
        public void onStatusUpdate(String provider, int status, String extras) {

        }

        // Each location goes to the tracker; the first one after an error, with a point already
        // chosen, redraws the walk route the error cleared. locationValid is set true before that
        // call because updateWalkRoute refuses to draw while it is false.
        @Override
        public void onLocationChanged(DIDILocation location) {
            if (mapBaseController != null) {
                mapBaseController.onLocationChanged(location);
            }
            if (!locationValid && departureAddress != null) {
                locationValid = true;
                updateWalkRoute(departureAddress.getAddress());
            }
            locationValid = true;
        }
    };

    /**
     * 底部列表项事件监听
     */
    private final BottomAddressListViewContainer.MapSelectAddressEntranceListener bottomListListener = new BottomAddressListViewContainer.MapSelectAddressEntranceListener() {

    };

    /**
     * 地址列表项被选中监听
     */
    private final BottomAddressListViewContainer.AddressSelectedListener addressItemListener = new BottomAddressListViewContainer.AddressSelectedListener() {
        // A list pick becomes a pin move: the operation tag records whether it came from
        // recommendations, switchToMapMode reattaches the pin's address listener and hides the
        // list, and only then is the pin moved, so an address reported after the move is not
        // dropped. Nothing happens before the pin exists.
        @Override
        public void onAddressSelected(RpcPoi rpcPoi, boolean isRec) {
            if (departurePin != null) {
                departurePin.setPinOperation(isRec ? "rec_poi" : "sug_poi");
                departurePin.setSugRecPoi(rpcPoi);
                switchToMapMode();
                moveToSelectedPoi(rpcPoi);
            }
        }
    };

    /**
     * List页面回调，切换页面还是finish
     */
    private final DepartureConfirmFragment.DepartureConfirmNavigator fragmentListener = new DepartureConfirmFragment.DepartureConfirmNavigator() {
        @Override
        public void onBack() {
            // 从输入切换到地图选点
            switchToMapMode();
        }

        // The fragment signals readiness; only then may scheduleAddressMode show the list, since
        // showAddressList returns early while the fragment is not added.
        @Override
        public void onReady() {
            scheduleAddressMode(poiSelectParam);
        }

        // Calls the base finish directly to skip this class's right-out transition and fade out
        // instead, without setting a result.
        @Override
        public void onCancel() {
            // 没有切换UI，而是finish回去。
            DepartureConfirmActivity.super.finish();
            overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
        }
    };

    /**
     * Moves the pin to a list-picked POI at the best-view zoom level after updating the header
     * with it; the user's last location is passed only when it is effective, otherwise null.
     */
    public void moveToSelectedPoi(RpcPoi rpcPoi) {
        cityAndAddressItem.updateFromReversePoi(rpcPoi, 3);
        RpcPoiBaseInfo baseInfo = rpcPoi.base_info;
        LatLng departurePoint = new LatLng(baseInfo.lat, baseInfo.lng);
        DIDILocation location = DIDILocationManager.getInstance(this).getLastKnownLocation();
        LatLng userLocation = location != null && location.isEffective()?new LatLng(location.getLatitude(), location.getLongitude()):null;
        departurePin.setDepartureLocation(userLocation, departurePoint, true,
                MapApolloConfig.getBestViewMapLevel(), true, true, baseInfo.coordinate_type);
    }

    /**
     * Left empty: the layout is set in onCreate instead.
     */
    @Override
    public void loadContentView(Bundle savedInstanceState) {

    }

    /**
     * 初始化类的成员变量值
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTraceId = SessionIdGenerator.generate(null);
        PageTypeHolder.setPageType(101);

        setContentView(R.layout.activity_departure_confirm);
        setToolbarVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            poiSelectParam = (PoiSelectParam) intent.getSerializableExtra("ExtraAddressParam");
        }
        // Without a param nothing on the page can work, so it closes before any view or map setup;
        // everything below may assume poiSelectParam is set.
        if (poiSelectParam == null) {
            finish();
            return;
        }
        // 默认展示常用地址
        poiSelectParam.commonAddressControlType = CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW;
        AddressTrack2.trackEnter(poiSelectParam);

        // Keyed by this instance's hash code; onDestroy releases the same key.
        ViewStash.getInstance().bindIndex(this.hashCode());

        mapView = (MapView) findViewById(R.id.map_view);
        // The vendor is set before the first lifecycle call, and from here on the map view
        // receives each lifecycle call this activity gets.
        mapView.init(MapVendor.DIDI);
        mapView.onCreate(savedInstanceState);

        // Views are bound before the map is requested, since moveToStartAddress in the map
        // callback writes to bottomButtonLayout.
        initViews();
        destroyed = false;
        useStationCard = poiSelectParam.isUseStationCardInConfirmPage;
        isPickAirport = "pick_airport".equals(poiSelectParam.callerId);
        // A start POI tagged "android_default" becomes the initial departure so confirm has a
        // point before the pin reports one; such a POI is never counted as inside a fence.
        if (poiSelectParam != null
                && poiSelectParam.startPoiAddressPair != null
                && poiSelectParam.startPoiAddressPair.rpcPoi != null
                && poiSelectParam.startPoiAddressPair.rpcPoi.isBaseInforNotEmpty()
                && poiSelectParam.startPoiAddressPair.rpcPoi.base_info != null
                && "android_default".equals(poiSelectParam.startPoiAddressPair.rpcPoi.base_info.srctag)) {
            RpcPoiBaseInfo baseInfo = poiSelectParam.startPoiAddressPair.rpcPoi.base_info;
            departureAddress = new DepartureAddress(poiSelectParam.startPoiAddressPair.rpcPoi, false, baseInfo.displayname);
        }

        if (isPickAirport) {
            headerView.setAddressCityEditViewEnableEditAndClick(false);
            headerView.setPickAirportHeader(poiSelectParam.flightNo);
        }

        // Setup that needs the map waits for this callback; a null map closes the page.
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(Map map) {
                if (map == null) {
                    finish();
                    return;
                }

                DepartureConfirmActivity.this.map = map;

                DepartureConfirmActivity.this.map.getUiSettings().setZoomControlsEnabled(false);
                DepartureConfirmActivity.this.map.getUiSettings().setCompassEnabled(false);

                // isDisplayMapLogo and logoLeft come from the base class; the logo and the scale
                // bar share the same left margin.
                if (isDisplayMapLogo) {
                    DepartureConfirmActivity.this.map.getUiSettings().setLogoGravity(4);
                    DepartureConfirmActivity.this.map.getUiSettings().setLogoMarginLeft(logoLeft);
                    DepartureConfirmActivity.this.map.getUiSettings().setScaleViewMarginLeft(logoLeft);
                }

                // The pin must exist before the load callback fires, since moveToStartAddress uses
                // it.
                initDeparturePin();

                map.setOnMapLoadedCallback(new Map.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // MapView第一个底图绘制完成时会回调
                        if (!mapLoaded) {
                            mapLoaded = true;
                            moveToStartAddress();// 地图初始化完毕才执行
                        }
                    }
                });

                // mapView is nulled in onDestroy, so a callback arriving after teardown skips
                // creating the tracker and walk route.
                if (mapView != null) {
                    // 初始化LocationTracker
                    mapBaseController = new LocationTracker(DepartureConfirmActivity.this, map, locationListener);
                    mapBaseController.start();
                    departureMarker = new DepartureWalkRoute(mapView, "pickup_confirm_page");
                }

            }
        });
        departureDrawer = new ScaleVisibilityDrawer(mapView.getMap(), "departure_confirm_page");
    }

    /**
     * 填充视图
     */
    private void initViews() {
        containerLayout = (FrameLayout) findViewById(R.id.fl_container);
        // 头部输入组件
        headerView = (DepartureConfirmHeaderView) findViewById(R.id.departure_header_view);
        headerView.bindParam(poiSelectParam);
        headerView.setPoiSelectHeaderViewListener(poiSelectListener);

        // 注册监听器
        headerView.setOnStartOnlyHeaderViewListener(new DepartureConfirmHeaderView.OnStartOnlyClickListener() {
            @Override
            public void onStartOnlyClick() {
                // With a must-absorb fence, a usable station card and map mode, the tap opens the
                // station card entrance instead of a list; otherwise it opens the address list
                // when a city is known, or the city list when not.
                if (FenceController.isFenceMustAbsorb()
                        && isStationCardUsable()
                        && addressState == AddressStates.MODE_MAP) {
                    if (StationCardEntrance.getInstance() != null) {
                        StationCardEntrance.getInstance().show();
                    }
                } else {
                    if (headerView.getStartPoiSearchItem() != null
                            && headerView.getStartPoiSearchItem().getCurrentRpcCity() != null) {
                        setAddressMode(true);
                    } else {
                        setAddressMode(false);
                    }
                }
            }
        });

        View departureBackBtn = findViewById(R.id.departure_back_button);
        departureBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack2.trackBack(true, poiSelectParam);
                DepartureConfirmActivity.this.finish();
            }
        });

        // 城市地址显示组件
        cityAndAddressItem = headerView.getStartPoiSearchItem();
        initAddressListFragment();

        // 底部按钮布局
        bottomButtonLayout = (DepartureConfirmBottomButtonLayout) findViewById(R.id.departure_confirm_layout);
        // 取消按钮
        View cancelButton = headerView.findViewById(R.id.departure_cancel_button);
        // Cancel bypasses this class's finish to fade out rather than slide, and sets no result.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack2.trackCancel(poiSelectParam);
                DepartureConfirmActivity.super.finish();
                overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
            }
        });

        // 确认上车点按钮
        View confirmDepartureButton = findViewById(R.id.confirm_departure);
        confirmDepartureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom layout's own address wins and the current departure is the fallback;
                // a null POI is still returned if neither exists.
                RpcPoi rpcPoi = bottomButtonLayout.getConfirmAddress();
                if (rpcPoi == null && departureAddress != null) {
                    rpcPoi = departureAddress.getAddress();
                }
                finishWithAddress(1, rpcPoi);
                // Tracking still runs after finishWithAddress because finish only schedules the
                // close; the end POI is passed only when the param has one.
                if (poiSelectParam.isEndPoiAddressPairNotEmpty()) {
                    AddressTrack2.trackConfirm(poiSelectParam, rpcPoi,
                            poiSelectParam.endPoiAddressPair == null ? null : poiSelectParam.endPoiAddressPair.rpcPoi,
                            departureAddress == null ? "" : departureAddress.getOperation(),
                            departureAddress == null ? "" : departureAddress.getAbsorb());
                } else {
                    AddressTrack2.trackConfirm(poiSelectParam, rpcPoi, null,
                            departureAddress == null ? "" : departureAddress.getOperation(),
                            departureAddress == null ? "" : departureAddress.getAbsorb());
                }
            }
        });

        // 重置按钮
        View mapResetBtn = findViewById(R.id.map_reset_button);
        mapResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressTrack2.trackReset(poiSelectParam);

                // Reset re-places the pin at its own current location with operation
                // "back_to_loc", clearing the walk route and bubble first; without a pin location
                // it does nothing beyond tracking.
                if (null != mapView && null != mapView.getMap() && null != departurePin) {
                    LocationPoint _curLoc = departurePin.getPinLocation(true);
                    if (null == _curLoc || null == _curLoc.latLng) {
                        return;
                    }
                    clearWalkRoute();
                    departurePin.removeBubble(); // 先移除掉 大头针文字
                    departurePin.setPinOperation("back_to_loc");
                    DIDILocation realLoc = DIDILocationManager.getInstance(DepartureConfirmActivity.this).getLastKnownLocation();
                    LatLng userLocation = realLoc != null && realLoc.isEffective()?new LatLng(realLoc.getLatitude(), realLoc.getLongitude()):null;
                    departurePin.setDepartureLocation(userLocation, _curLoc.latLng, false,
                            MapApolloConfig.getBestViewMapLevel(), true, true,
                            _curLoc.text);
                }
            }
        });
    }

    /**
     * 填充列表页面
     */
    private void initAddressListFragment() {
        // The fragment's param is a clone carrying entrance page id "pickupconfirm", set as its
        // arguments before the transaction adds it.
        addressListContainer = (FrameLayout) findViewById(R.id.departure_address_list_view);
        addressListFragment = new DepartureConfirmFragment();
        addressListFragment.addressSelectedListener = addressItemListener;
        addressListFragment.mapSelectAddressEntranceListener = bottomListListener;
        addressListFragment.navigator = fragmentListener;
        Bundle args = new Bundle();
        PoiSelectParam pspClone = poiSelectParam.clone();
        pspClone.entrancePageId = "pickupconfirm";
        args.putSerializable("mPoiSelectParam", pspClone);
        addressListFragment.setArguments(args);

        // commitAllowingStateLoss lets the add go through even after state is saved; the commit
        // runs later, so the fragment may not be added yet, which showAddressList checks.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.departure_address_list_view, addressListFragment, "DepartureConfirmFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Slides the list in for the given mode; it does nothing until the fragment is added, and the
     * fragment gets the header's current city and point pair before its mode changes.
     */
    public void showAddressList(int mode) {
        if (addressListFragment == null || !addressListFragment.isAdded()) {
            return;
        }
        addressListFragment.updateCityAndPair(cityAndAddressItem.getCurrentRpcCity(),
                cityAndAddressItem.getPoiSelectPointPairValue());
        addressListFragment.onDisplayModeChanged(mode);
        Animation animation = AnimationUtils.loadAnimation(getApplication(),
                R.anim.departure_confirm_fragment_right_in);
        addressListContainer.setVisibility(View.VISIBLE);
        addressListContainer.startAnimation(animation);
    }

    /**
     * The container stays visible until the slide-out ends; addressListAnimating marks that
     * window.
     */
    private void hideAddressList() {
        Animation animation = AnimationUtils.loadAnimation(getApplication(),
                R.anim.departure_confirm_fragment_right_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                addressListAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addressListAnimating = false;
                addressListContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                addressListAnimating = false;
                addressListContainer.setVisibility(View.GONE);
            }
        });
        addressListContainer.startAnimation(animation);
    }

    /**
     * Back closes a visible, settled list into map mode; during the slide-out or in map mode the
     * default handling applies.
     */
    @Override
    public void onBackPressed() {
        // fragment返回处理
        if (addressListContainer.getVisibility() == View.VISIBLE && !addressListAnimating) {
            switchToMapMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化上车点管理类
     */
    public void initDeparturePin() {
        // Uses this.map, so it must run after the map callback stores the map; the padding and
        // param go to start, and this activity becomes the address listener.
        departurePin = new DeparturePinPresenter(this, map);
        AddressUtil.logMessage(logTag, "--initDeparturePin()--new DeparturePin(getActivity(), mMapView.getMap());---(mDeparturePin != null)" + (departurePin != null));
        departurePin.start(true, poiSelectParam, mapPadding);
        departurePin.addressChangedListener = this;
        departurePin.setParkingCallBack(parkingCallBack);
    }

    /**
     * The pin settled on a pickup point (map mode only): it becomes the point the page confirms,
     * shown in the header and the bottom card, with the walk route to it.
     */
    @Override
    public void onDepartureAddressChanged(DepartureAddress address) {
        // A null point or POI is ignored, keeping the previous departure and bottom card.
        if (address == null || address.getAddress() == null) {
            return;
        }
        departureAddress = address;
        cityAndAddressItem.updateFromReversePoi(address.getAddress(), 1);
        bottomButtonLayout.setBottomCardAddress(address);
        bottomButtonLayout.setConfirmButtonClickableAndEnable(true);
        updateWalkRoute(address.getAddress());
        // A recommended point gets its card (until the user closes it); a station its card entrance.
        if (address.isRecommendPoi() && DepartureLocationStore.getInstance().isDepartureRecCardShowState()) {
            // The card manager's callback is pointed at this page before showing, so clicks and
            // closes reach recCardListener.
            CardManager.getInstance().callback = recCardListener;
            DepartureRecCard.getInstance().show(containerLayout, address.getDepartureDisplayName());
        }
        if (isStationCardUsable()) {
            StationCardEntrance.getInstance().addCard(containerLayout, address.getAddress().base_info, stationAreaListener);
            StationCardEntrance.getInstance().show();
        }
    }

    /**
     * 移动地图到最终确认地址
     */
    public void moveToStartAddress() {
        // The start POI is shown only when it has a non-empty poi id; otherwise confirm is
        // disabled and the no-location-permission text takes its place. The pin is placed with
        // operation "default", the user's effective location if any, and the best-view zoom.
        if (poiSelectParam.startPoiAddressPair != null && poiSelectParam.startPoiAddressPair.isRpcPoiNotempty()
                && !StringUtils.isEmpty(poiSelectParam.startPoiAddressPair.rpcPoi.base_info.poi_id)) {
            RpcPoiBaseInfo baseInfo = poiSelectParam.startPoiAddressPair.rpcPoi.base_info;
            bottomButtonLayout.departureNameView.setText(baseInfo.displayname);

            LatLng depaturePoint = new LatLng(baseInfo.lat, baseInfo.lng);
            departurePin.setPinOperation("default");// 设置operation
            DIDILocation realLoc = DIDILocationManager.getInstance(this).getLastKnownLocation();
            LatLng userLocation = realLoc != null && realLoc.isEffective()?new LatLng(realLoc.getLatitude(), realLoc.getLongitude()):null;
            departurePin.setDepartureLocation(userLocation, depaturePoint, true,
                    MapApolloConfig.getBestViewMapLevel(), true, true, baseInfo.coordinate_type);
        } else {
            bottomButtonLayout.disableConfirmButton();
            bottomButtonLayout.setOnlyShowPoiDisplayText(getResources().getString(R.string.poi_one_address_no_location_permission));
        }
    }

    private DepartureController60.DepartureParkingCallBack parkingCallBack = new DepartureController60.DepartureParkingCallBack() {

    };

    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    /**
     * The walk route, pin and tracker are null until the map callback, so the first resume skips
     * them; the callback starts the tracker itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (departureMarker != null) {
            departureMarker.startLocationUpdates();
        }
        if (departurePin != null) {
            departurePin.startLocationUpdates();
        }
        if (mapBaseController != null) {
            mapBaseController.start();
        }
    }

    /**
     * Pauses the map view and stops the walk-route and tracker location updates started in
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (departureMarker != null) {
            departureMarker.stopLocationUpdates();
        }
        if (departurePin != null) {
            departurePin.resumeLocation();
        }
        if (mapBaseController != null) {
            mapBaseController.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    /**
     * destroyed is set before anything else so updateWalkRoute refuses new routes during teardown;
     * mapView is nulled so a late map callback skips creating helpers.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        AddressTrack2.trackDestroy(poiSelectParam, getStartPoi(), getEndPoi());
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (departurePin != null) {
            departurePin.destroy();
        }
        if (mapBaseController != null) {
            mapBaseController.stop();
        }
        if (departureMarker != null) {
            departureMarker.destroy();
        }

        if (StationCardEntrance.getInstance() != null) {
            StationCardEntrance.getInstance().destroy();
        }

        ViewStash.getInstance().release(this.hashCode());

        if (DepartureRecCard.getInstance()!= null){
            DepartureRecCard.getInstance().dismiss();
        }
    }

    /**
     * Returns to map mode: reattaches the pin listener that setAddressMode removed, so new pin
     * points reach onDepartureAddressChanged again, then hides the list and shows the bottom bar.
     * The pin must already exist.
     */
    public void switchToMapMode() {
        if (isStationCardUsable()) {
            StationCardEntrance.getInstance().show();
        }

        departurePin.addressChangedListener = this;
        addressState = AddressStates.MODE_MAP;
        headerView.setMapDisplayMode(true);
        AddressUtil.hideKeyboard(this, cityAndAddressItem);
        hideAddressList();
        bottomButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Enters a list mode: true selects address search, false city choice. The pin listener is
     * detached so pin moves behind the list don't replace the departure, and a showing station
     * card is hidden.
     */
    public void setAddressMode(boolean isListMode) {
        if (StationCardEntrance.getInstance() != null && StationCardEntrance.getInstance().isShowing()) {
            StationCardEntrance.getInstance().hide();
        }
        headerView.setMapDisplayMode(false);
        if (cityNeedsReset) {
            cityAndAddressItem.updateAddressText();
        }
        if (departurePin != null) {
            departurePin.addressChangedListener = null;
        }
        cityNeedsReset = false;
        bottomButtonLayout.setVisibility(View.GONE);
        // 以下是列表页面相关
        if (isListMode) {
            addressState = AddressStates.MODE_SELECT_ADDRESS;
            this.showAddressList(addressState);
        } else {
            addressState = AddressStates.MODE_SELECT_CITY;
            this.showAddressList(addressState);
        }
    }

    /**
     * True only for a chosen point that is not a default-tagged start POI and whose coordinates
     * lie in any of its additional fences; false when there are no fences or the map is not ready.
     */
    private boolean isDepartureInFence() {
        if (departureAddress != null) {
            RpcPoi poi = departureAddress.getAddress();
            if (poi != null
                    && poi.isBaseInforNotEmpty()
                    && !"android_default".equals(poi.base_info.srctag)) {
                List<FenceInfo> fenceInfos = departureAddress.getAdditionalFences();
                if (!CollectionUtils.isEmpty(fenceInfos)) {
                    for (FenceInfo fenceInfo : fenceInfos) {
                        if (isPointInFence(fenceInfo, new LatLng(poi.base_info.lat, poi.base_info.lng))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a LatLng polygon from the fence points and tests the pickup point against it using
     * the map; any missing input or an empty polygon yields false.
     */
    private boolean isPointInFence(FenceInfo fenceInfo, LatLng pickUpLatLng) {
        if (map == null
                || fenceInfo == null
                || pickUpLatLng == null
                || CollectionUtils.isEmpty(fenceInfo.polygon)) {
            return false;
        }
        List<LatLng> latLngList = new ArrayList<>(fenceInfo.polygon.size());
        for (FenceLatLng point : fenceInfo.polygon) {
            LatLng latLng = new LatLng(point.lat, point.lng);
            latLngList.add(latLng);
        }

        return PolygonUtil.isLatLngInPolygon(map, latLngList, pickUpLatLng);
    }

    /**
     * Draws the user-to-pickup walk line only for a nearby point: at 320 it is drawn, at 800 it is
     * cleared. A destroyed page, invalid location or null POI clears it; a missing location
     * reading or marker returns leaving any old line, and a POI without base info changes nothing.
     */
    public void updateWalkRoute(RpcPoi selectedPoi) {
        if (destroyed || !locationValid || selectedPoi == null) {
            clearWalkRoute();
            return;
        }
        DIDILocation location = DIDILocationManager.getInstance(this).getLastKnownLocation();
        if (location == null || !location.isEffective()) {
            return;
        }
        if (departureMarker == null) {
            return;
        }
        // 距离小于500米时显示步行线，否则清除
        RpcPoiBaseInfo baseInfo = selectedPoi.base_info;
        if (selectedPoi.isBaseInforNotEmpty()) {
            LatLng fromLatlng = new LatLng(location.getLatitude(), location.getLongitude());
            LatLng toLatlng = new LatLng(baseInfo.lat, baseInfo.lng);
            // getDistance takes longitude before latitude for each point.
            double distance = LatLngUtil.getDistance(fromLatlng.longitude, fromLatlng.latitude, toLatlng.longitude, toLatlng.latitude);
            if (distance < 500) {
                departureMarker.setRoute(fromLatlng, toLatlng);
            } else {
                departureMarker.clear();
            }
        }

    }

    public void clearWalkRoute() {
        if (departureMarker != null) {
            departureMarker.clear();
        }
    }

    /**
     * Starts true and is cleared by location errors; updateWalkRoute draws only while it holds.
     */
    public boolean locationValid = true;
    /**
     * 单次延迟展示地址选点模式
     */
    public void scheduleAddressMode(PoiSelectParam param) {
        // Opens the city list after 50 ms when the city id is below 1 (e.g. 0) or there is no
        // start POI; otherwise map mode stays. The city id comes from param but the start pair
        // from this page's poiSelectParam, the same object when called from onReady.
        if (param.city_id < 1
                || poiSelectParam.startPoiAddressPair == null || !poiSelectParam.startPoiAddressPair.isRpcPoiNotempty()) {
            headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addressState = AddressStates.MODE_SELECT_CITY;
                    headerView.setMapDisplayMode(false);
                    bottomButtonLayout.setVisibility(View.GONE);
                    DepartureConfirmActivity.this.showAddressList(addressState);
                }
            }, 50);
        }
    }

    /**
     * 定位失败时清除步行线并停止定位跟踪
     */
    public void onLocationFailed() {
        clearWalkRoute();
        if (mapBaseController != null) {
            mapBaseController.stop();
        }
    }

    /**
     * 返回所选上车点并关闭页面
     *
     * @param type       地址类型
     * @param rpcAddress 上车点信息 ，单一上车点
     */
    public void finishWithAddress(int type, RpcPoi rpcAddress) {
        // The fragment learns the new start first; the result then carries the type, the POI, a
        // fixed isRec of false and the fence check, with the DepartureAddress in its own extra.
        if (addressListFragment != null && addressListFragment.isAdded()) {
            addressListFragment.updateStartPoi(poiSelectParam, rpcAddress);
        }

        Intent data = new Intent();
        AddressResult result = new AddressResult();
        result.type = type;
        result.address = rpcAddress;
        result.isRec = false;
        result.isInFence = isDepartureInFence();
        data.putExtra("ExtraAddressResult", result);
        data.putExtra("ExtraDepartureAddress", departureAddress);
        setResult(Activity.RESULT_OK, data);

        // The local broadcast goes out only when the caller supplied a manager callback, and
        // carries the DepartureAddress rather than the POI.
        if (poiSelectParam != null && poiSelectParam.managerCallback != null) {
            Intent intentBroadCast = new Intent();
            intentBroadCast.setAction("sdk_address_departure_selected_action");
            intentBroadCast.putExtra("code", Activity.RESULT_OK);
            intentBroadCast.putExtra("type", type);
            intentBroadCast.putExtra("addr", departureAddress);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentBroadCast);
        }

        // This class's finish, so the page slides out to the right.
        finish();
    }

    /**
     * Used for destroy tracking: the header's start POI here, and the end POI below only when the
     * param has one.
     */
    private RpcPoi getStartPoi() {
        return cityAndAddressItem != null ? cityAndAddressItem.getRpcPoi() : null;
    }

    private RpcPoi getEndPoi() {
        return poiSelectParam != null && poiSelectParam.endPoiAddressPair != null && poiSelectParam.endPoiAddressPair.isRpcPoiNotempty()
                ? poiSelectParam.endPoiAddressPair.rpcPoi : null;
    }

    /**
     * Request code 10 names the returned address with the home string, passes it to the fragment's
     * setCommonAddress and broadcasts type 1; code 11 names it with the company string, passes it
     * to removeCommonAddress and broadcasts type 2. A null conversion skips the name but is still
     * broadcast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && Activity.RESULT_OK == resultCode) {
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (11 == requestCode) {
                RpcCommonPoi commonPoi = CommonPoiConverter.convert(result.address);
                if (commonPoi != null) {
                    // set name;
                    commonPoi.name = getString(R.string.poi_one_address_company);
                }
                if (addressListFragment != null && addressListFragment.isAdded()) {
                    addressListFragment.removeCommonAddress(commonPoi);
                }
                this.broadcastAddressUpdate(2, commonPoi);
            } else if (10 == requestCode) {
                RpcCommonPoi commonPoi = CommonPoiConverter.convert(result.address);
                if (commonPoi != null) {
                    // set name;
                    commonPoi.name = getString(R.string.poi_one_address_home);
                }
                if (addressListFragment != null && addressListFragment.isAdded()) {
                    addressListFragment.setCommonAddress(commonPoi);
                }

                this.broadcastAddressUpdate(1, commonPoi);
            }
        }
    }

    /**
     * Local broadcast of a common-address change; type 1 comes from the home path and 2 from the
     * company path.
     */
    private void broadcastAddressUpdate(int type, RpcCommonPoi poi) {
        Intent intent = new Intent();
        intent.setAction("sdk_address_update_company_address");
        intent.putExtra("type", type);
        intent.putExtra("address", poi);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Every finish through this class slides out right; the cancel paths call the base finish to
     * fade instead.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_right_out);
    }

    /**
     * Recommendation card callbacks: a click is tracked with the card's title when the view is a
     * DepartureRecCardView, otherwise with an empty name.
     */
    private final CardCallback recCardListener = new CardCallback() {
        @Override
        public void onClick(View view) {
            boolean isCommunicate = view != null && view instanceof DepartureRecCardView;
            String name = "";
            if (isCommunicate) {
                name = ((DepartureRecCardView) view).getTopTitle();
            }
            CardContext ctx = new CardContext();
            CardTracker.trackCommunicateSwitch(name, 1, ctx);
        }

        @Override
        public void onClose() {
            // A close while finishing leaves the stored show state alone; a close during the
            // page's life turns the card off for later points in onDepartureAddressChanged.
            if (isFinishing()) {
                // 界面finish时不触发关闭
                return;
            }
            DepartureLocationStore.getInstance().disableDepartureRecCardShowState();
        }
    };

    private DepartureRecCard.DepartureRecCardListener cardListener = new DepartureRecCard.DepartureRecCardListener() {

    };

    private final StationCardEntrance.StationCardListener stationAreaListener = new StationCardEntrance.StationCardListener() {

        @Override
        public void onEntranceClick() {

        }

        // A chosen station area moves the pin to it; ignored before the pin exists.
        @Override
        public void onFunctionAreaSelected(StationV2FunctionAreaList list, StationV2FunctionArea area) {
            if (departurePin != null) {
                departurePin.setStationFunctionArea(list, area, null, -1.0F);
            }
        }

        @Override
        public void onExpandChanged(boolean isExpand) {

        }
    };

    /**
     * The station card needs station info with a list, the param's flag and a caller other than
     * the airport pickup.
     */
    public boolean isStationCardUsable() {
        return departureAddress != null && departureAddress.getStationv2Info() != null
                && departureAddress.getStationv2Info().stationList != null
                && useStationCard && !isPickAirport;
    }
}
