/*
 * Drives the destination pin on the map. It moves the camera to a requested point, reacts to drags
 * and camera stops, and decides whether the address under the map center needs a new lookup or can
 * reuse the stored one. Shared state lives in the DestinationLocationStore singleton: destination
 * result and lat/lng, fence info, recommended POI list, source and drag count. The controller
 * registers with the store in start and clears it in clearMarkers. Camera and gesture hooks
 * (onScroll, onCameraChange, onMapStopMove, onCameraIdle) feed the decisions, and address events
 * handled in onReceive are relayed to AddressChangeListeners on the main thread. start must have
 * run before any move takes effect, because doMoveToPoi does nothing while not started.
 */
package com.didi.sdk.map.common.destination;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.delegate.OverlayHandle;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.MapPadding;
import com.didi.common.map.geometry.CollectionUtil;
import com.didi.sdk.event.EventMessage;
import com.didi.sdk.event.Subscribe;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.AddressChangeListener;
import com.didi.sdk.map.common.base.BaseController;
import com.didi.sdk.map.common.base.bubble.Bubble;
import com.didi.sdk.map.common.base.bubble.BubbleHelper;
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubble;
import com.didi.sdk.map.common.base.fence.FenceOverlay;
import com.didi.sdk.map.common.base.model.CityInfo;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.map.common.base.model.DestinationManager;
import com.didi.sdk.map.common.base.model.HpCommonPoiMarker;
import com.didi.sdk.map.common.base.model.PoiLocation;
import com.didi.sdk.map.common.base.recommend.marker.RecommendMarker;
import com.didi.sdk.map.common.base.util.GeoUtils;
import com.didi.sdk.map.common.base.util.MapConfig;
import com.didi.sdk.map.common.base.util.MapPoiUtils;
import com.didi.sdk.map.common.destination.presenter.DestinationPresenter;
import com.didi.sdk.map.common.tracking.DropoffTracker;
import com.didi.sdk.map.session.SessionState;
import com.didi.sdk.util.ThreadUtils;
import com.sdk.poibase.PoiLog;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DestinationMapApi on top of BaseController. Most public setters only write into
 * DestinationLocationStore or forward to the DestinationPresenter, while camera decisions live in
 * showPoiMarker, onMapStopMove and animateTo.
 */
public class DestinationController extends BaseController implements DestinationMapApi {
    protected static String TAG = "a";

    /**
     * Padding from the last showPoiMarker call. While it is null, calcZoomLevel falls back to
     * MapPoiUtils default padding.
     */
    private MapPadding mapPadding;

    /**
     * Attached to the pin view when showDestinationMarker creates it, and reset to null by
     * clearMarkers.
     */
    private View.OnClickListener clickListener;
    // 目的点定位点
    private LatLng destinationLatLng;
    /**
     * Copied from isFromLoading in showPoiMarker, and set back to true on each address event in
     * onReceive and in clearMarkers.
     */
    private boolean fromUser = true;

    // 是否需要通知监听落点变化
    private boolean notifyAddress = true;

    /**
     * Set by setDestinationModel, which ignores null, so a null argument keeps the previous model.
     */
    public DestinationManager addressModel;

    /**
     * The pin overlay. It is null until showDestinationMarker adds it and null again after refresh
     * removes it, which is why findBubble and setMarkerVisible check it first.
     */
    public HpCommonPoiMarker destinationMarker;

    /**
     * Created once in the constructor. clearMarkers clears it, and calcZoomLevel includes its
     * marker when fitting the view.
     */
    public DestinationPresenter destinationMarkerController;

    /**
     * addMarkerPolicy keeps this free of duplicates. Each notify method iterates it inside a
     * Runnable posted to the main thread.
     */
    public List<AddressChangeListener> addressListeners = new ArrayList<>();

    /**
     * Target of the latest doMoveToPoi call. It is reset to null when that target already sits at
     * the map center, so no camera move is issued.
     */
    private RpcPoi adsorbPoi = null;

    // 地图停止移动时是否需要按原地址通知落点
    private boolean needNotifyAddress = false;

    // 地图是否发生拖拽
    private boolean scrolled = false;

    /***
     * 为false时不添加大头针，也不处理地图停止移动事件
     */
    private boolean enabled = true;

    /**
     * The presenter shares the same ControllerParams as the base controller.
     */
    public DestinationController(@NonNull ControllerParams controllerParams) {
        super(controllerParams);
        destinationMarkerController = new DestinationPresenter(controllerParams);
    }


    /**
     * Runs only once until clearMarkers resets started. It re-arms both notify flags, registers
     * the map listeners and the store, builds config, then initializes.
     */
    public void start() {
        PoiLog.info(TAG, " start");
        if (started) {
            PoiLog.info(TAG, " has started, ignored!");
            return;
        }
        notifyAddress = true;


        // The inherited zoom marker is reset to -1 before the map listeners are registered.
        lastZoomLevel = -1;
        registerMapListeners();
        DestinationLocationStore.getInstance().register(this);

        config = createConfig(context);
        initialize();
        // Armed so that the first onMapStopMove that finds the POI unchanged re-publishes the
        // stored address.
        needNotifyAddress = true;
        started = true;
    }

    /**
     * True when the store's source is one of two recommend-list values. For these sources the drag
     * hint is shown, and onMapStopMove neither re-publishes the address nor starts an AbsorbTask.
     */
    private boolean isFromRecommendTab() {
        String closeRec = DestinationLocationStore.getInstance().getSource();
        // Compares contents, so a value built at runtime with equal text also matches.
        return "rec_tab_head".equals(closeRec) || "sug_list_tail".equals(closeRec);
    }


    /***
     * 移动地图到目的点，位置未变化时按需通知当前地址
     * @param latLng
     * @param sourceAction
     * @param padding
     * @param animate
     */
    @Override
    public void showPoiMarker(LatLng latLng, String sourceAction, MapPadding padding, boolean isFromLoading, boolean needReverse, boolean animate, Float zoom) {
        // With a point, the controller is started if needed and the padding and flags are stored.
        // The camera then animates to the point when needsRelocate reports a difference. If
        // nothing differs, the stored destination result is re-published at the current camera
        // target. A null point takes only the re-publish path.
        PoiLog.info(TAG, "changeDestinationLocation");
        // Text logged in place of the POI when the stored result has no address.
        String startAddress_isnull = "no_start";
        if (latLng != null) {

            // Starting here lets callers show a point without calling start first.
            if (!isStarted()) {
                start();
            }

            // Shows the drag hint bubble over the pin for recommend-list sources.
            if (isFromRecommendTab()) {
                showDragHint();
            }

            mapPadding = padding;
            // Clears the inherited moveLocked flag before the move is requested.
            moveLocked = false;
            PoiLog.info(TAG, "changeDestinationLocation move to %s", latLng);
            fromUser = isFromLoading;
            // This flag gates notifyLoadingLocation, notifyAddressChanged and notifyReverseFailed,
            // and its value is passed to each AbsorbTask.
            notifyAddress = needReverse;
            // Stored before the paramConfig check, so it is kept even when the method returns
            // early.
            destinationLatLng = latLng;
            if (paramConfig == null) {
                PoiLog.info(TAG, "changeDestinationLocation mParamConfig is null.");
                return;
            }

            Float zoomLevel = zoom;
            boolean isDiff = needsRelocate(latLng, zoom);
            if (isDiff) {
                if (destinationLatLng != null) {
                    // Armed so that onMapStopMove, after this animation, re-publishes the stored
                    // address if the POI turns out unchanged.
                    needNotifyAddress = true;

                    FenceInfo fenceInfo = DestinationLocationStore.getInstance().fenceInfo;
                    // For an enabled absorb fence, the fence zoom replaces the caller's zoom when
                    // the point lies inside the fence or equals the stored destination. Example:
                    // zoom null and computeFenceZoom returns 17.5, so the camera animates at 17.5.
                    // If it returns 0 or -1, zoom stays null and animateTo keeps the current zoom.
                    if (FenceOverlay.isAbsorbFence(fenceInfo) && fenceController.enabled) {
                        if (fenceController.containsPoint(fenceInfo, latLng)
                                || GeoUtils.isSameLatLng(DestinationLocationStore.getInstance().destinationLatLng, latLng)) {
                            float zoomL = FenceOverlay.computeFenceZoom(MapConfig.getBestViewMapLevel("min_maplevel"), paramConfig.map, latLng, padding, fenceInfo);
                            if (zoomL > 0) {
                                zoomLevel = zoomL;
                            }
                        }
                    }
                    // A new LatLng built from destinationLatLng is passed, not the caller's
                    // instance.
                    animateTo(new LatLng(destinationLatLng.latitude, destinationLatLng.longitude), padding, animate, zoomLevel);
                }
            } else {
                // Same place, same address and same zoom: no camera move. The stored address is
                // written back at the current target, tagged "frontend" for a recommended POI and
                // "none" otherwise.
                if (notifyAddress) {
                    CommonAddressResult locationInfo = DestinationLocationStore.getInstance().destinationResult;
                    if (locationInfo != null) {
                        DestinationLocationStore.getInstance().updateDestination(locationInfo.getAddress(), locationInfo.isRecommendPoi(), paramConfig.map.getCameraPosition().target, paramConfig.callFrom,
                                true, locationInfo.getLanguage(), DestinationLocationStore.getInstance().getSource(),
                                locationInfo.isRecommendPoi() ? "frontend" : "none");

                        FenceInfo fenceInfo = DestinationLocationStore.getInstance().fenceInfo;

                        RpcPoi poi = locationInfo.getAddress();

                        PoiLog.info(TAG, "changeDestinationLocation the same point move to %s", poi != null ? poi.toString() : startAddress_isnull);
                    }

                }
            }
        } else {
            // Without a point, the stored destination is re-published exactly as on the same-point
            // path.
            if (notifyAddress) {
                CommonAddressResult locationInfo = DestinationLocationStore.getInstance().destinationResult;
                if (locationInfo != null) {
                    DestinationLocationStore.getInstance().updateDestination(locationInfo.getAddress(), locationInfo.isRecommendPoi(), paramConfig.map.getCameraPosition().target, paramConfig.callFrom,
                            true, locationInfo.getLanguage(), DestinationLocationStore.getInstance().getSource(),
                            locationInfo.isRecommendPoi() ? "frontend" : "none");

                    FenceInfo fenceInfo = DestinationLocationStore.getInstance().fenceInfo;

                    RpcPoi poi = locationInfo.getAddress();
                    PoiLog.info(TAG, "changeDestinationLocation the same point move to %s", poi != null ? poi.toString() : startAddress_isnull);
                }

            }
        }
    }


    /**
     * Returns true when the map center differs from latLng. It also returns true when the stored
     * result lacks an address or lat/lng, its language differs from the session label, the center
     * differs from the stored destination, or the store reports a POI change. Otherwise zoom
     * decides: null gives false, and a value equal to the camera zoom gives false.
     */
    private boolean needsRelocate(LatLng latLng, Float zoom) {
        LatLng center = getMapCenter();
        if (!GeoUtils.isSameLatLng(center, latLng)) {
            return true;
        }

        boolean addressChange = false;
        CommonAddressResult addressResult = DestinationLocationStore.getInstance().destinationResult;

        if (addressResult != null
                && addressResult.getAddress() != null
                && DestinationLocationStore.getInstance().destinationLatLng != null
                && SessionState.getInstance().getLabel().equals(addressResult.getLanguage())
                && GeoUtils.isSameLatLng(center, DestinationLocationStore.getInstance().destinationLatLng)
                && !DestinationLocationStore.getInstance().isPoiChanged()) {
            addressChange = false;
        } else {
            addressChange = true;
        }

        if (addressChange) {
            return true;
        }

        if (zoom == null) {
            PoiLog.info(TAG, "using last zoom level.");
            return false;
        }

        // When the camera position is null, lastLevel stays 0f, so any non-zero zoom forces a
        // relocate.
        Float lastLevel = 0f;
        if (paramConfig.map.getCameraPosition() != null) {
            lastLevel = Float.valueOf((float) paramConfig.map.getCameraPosition().zoom);
        }

        // Float.equals compares exact values. Example: zoom 16f against a camera zoom of 15.0
        // gives true, so the caller animates to 16.
        if (zoom.equals(lastLevel)) {
            PoiLog.info(TAG, "zoom level the same.");
            return false;
        }

        return true;
    }

    /**
     * Overlays are removed on every call, but the rest of the teardown runs only once started. A
     * repeated call therefore only clears overlays again.
     */
    @Override
    public synchronized void clearMarkers() {
        if (recommendController != null) {
            recommendController.removeMarkers();
        }
        if (destinationMarkerController != null) {
            destinationMarkerController.clear();
        }
        if (fenceController != null) {
            fenceController.removeDistanceLine();
            fenceController.clear();
        }
        if (!started) {
            return;
        }
        PoiLog.info(TAG, "stop");
        // Halts any running camera animation before the flags and listeners are torn down.
        paramConfig.map.stopAnimation();
        started = false;
        destinationLatLng = null;
        clickListener = null;
        unregisterMapListeners();
        dispose();
        DestinationLocationStore.getInstance().unregister(this);
        // The store is both unregistered from and cleared, so the next start begins without a
        // stored destination, fence or source.
        DestinationLocationStore.getInstance().clear();
        refresh();
        // Moves requestId past every id already handed to an AbsorbTask.
        requestId.getAndIncrement();

        // Resets the store's map drag count to 0.
        resetSource();
        fromUser = true;
        notifyAddress = true;
        // Resets the inherited firstRun flag along with the notify flags.
        firstRun = true;
    }

    @Override
    public <T extends Bubble> T findBubble(Class<T> clazz, String tag) {
        if (destinationMarker == null
                || destinationMarker.markerView == null
                || destinationMarker.markerView.getBubbleLayout() == null) {
            return null;
        }
        return BubbleHelper.findBubble(
                clazz, destinationMarker.markerView.getBubbleLayout(), tag);
    }

    @Override
    public void setMarkerVisible(final boolean visible) {
        if (destinationMarker == null || destinationMarker.markerView == null) {
            return;
        }
        destinationMarker.markerView.setVisible(visible);
    }

    public boolean isStarted() {
        return started;
    }

    @Subscribe
    public void onReceive(EventMessage message) {
        if (TextUtils.equals(message.action,
                "com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS")) {

            // 先展示大头针
            if (destinationMarker == null && paramConfig.map.getMapViewHeight() != 0) {
                PoiLog.info(TAG, "大头针出现：回调通知外部之前");
                showDestinationMarker();
            }

            // Per-event resets, applied before either type is handled.
            scrolled = false;
            moveLocked = false;
            fromUser = true;
            switch (message.type) {
                case 1:
                    CommonAddressResult locationInfo = (CommonAddressResult) message.data;
                    if (notifyAddress) {
                        notifyAddressChanged(locationInfo);
                    }
                    // Tracking runs whether or not listeners were notified.
                    DropoffTracker.trackMapDragAdsorb(paramConfig, locationInfo, destinationMarkerController.markerInfo);

                    // 检查城市是否变化
                    handleCityChange(locationInfo);
                    fenceController.removeDistanceLine();
                    // Disarms the re-publish path in onMapStopMove, since a fresh result has just
                    // arrived.
                    needNotifyAddress = false;
                    notifyAddress = true;
                    break;
                case 2: // 获取数据失败的状态
                    LatLng errorInfo = (LatLng) message.data;
                    // The source name falls back to "" when the event carries no extras.
                    String sourceName = message.getExtras() != null ? message.getExtras().getString("operation_key") : "";
                    if (notifyAddress) {
                        notifyReverseFailed(errorInfo, sourceName);
                    }
                    fenceController.removeDistanceLine();
                    needNotifyAddress = false;
                    notifyAddress = true;
                default:
                    break;
            }
        }
    }

    /**
     * With no stored city, it always notifies, which also seeds the stored city. Otherwise it
     * notifies only when the POI's city_id differs from the stored cityId, both are positive, and
     * both names are non-empty. Example: stored id 1 and POI id 4 notify; POI id 0 does not.
     */
    private void handleCityChange(CommonAddressResult locationInfo) {
        if (locationInfo == null || locationInfo.getAddress() == null) {
            return;
        }

        CityInfo sourceLocation = DestinationLocationStore.getInstance().sourceLocation;
        if (sourceLocation == null) {
            notifyCityChanged(locationInfo);
        } else {
            RpcPoi poi = locationInfo.getAddress();
            String currentName = sourceLocation.cityName;
            String newName = poi.base_info.city_name;
            int currentId = poi.base_info.city_id;
            int newId = sourceLocation.cityId;
            if (currentId != newId && currentId > 0 && newId > 0 && !TextUtils.isEmpty(currentName) && !TextUtils.isEmpty(newName)) {
                notifyCityChanged(locationInfo);
            }
        }
    }

    @Override
    public void addMarkerPolicy(AddressChangeListener listener) {
        PoiLog.info(TAG, "add address change listener");
        if (!addressListeners.contains(listener)) {
            addressListeners.add(listener);
        }
    }

    @Override
    public void removeMarkerPolicy(AddressChangeListener listener) {
        PoiLog.info(TAG, "remove address change listener");
        if (addressListeners.contains(listener)) {
            addressListeners.remove(listener);
        }
    }

    /***
     * @Desc: 通知监听者地图开始拖动
     */
    void notifyMapDragStart() {
        // Arms both flags, so the stop after this drag both looks up and reports the address.
        // onDragStart is then posted to each listener.
        needNotifyAddress = true;
        notifyAddress = true;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PoiLog.info(TAG, "对外回调：触发点开始拖动");
                for (AddressChangeListener listener : addressListeners) {
                    listener.onDragStart();
                }
            }
        });
    }

    /***
     * @Desc: 通知监听者开始获取位置
     */
    void notifyLoadingLocation(final LatLng latLng, final String source) {

        // Armed even when the callback below is skipped.
        needNotifyAddress = true;

        if (!notifyAddress) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PoiLog.info(TAG, "对外回调：出发点开始Loading location %s",
                        latLng == null ? "no_latlng" : latLng.toString());
                for (AddressChangeListener listener : addressListeners) {
                    listener.onLoadingLocation(latLng, source);
                }
            }
        });
    }

    /**
     * Expects a non-null result. A "change_city" operation resets the drag count before the new
     * city is stored and onCityChanged is posted.
     */
    void notifyCityChanged(final CommonAddressResult addressResult) {
        if ("change_city".equals(addressResult.getOperation())) {
            resetSource();
        }
        if (addressResult.getAddress() != null) {
            // The stored city is updated before the callback, so later handleCityChange calls
            // compare against the new city.
            DestinationLocationStore.getInstance().sourceLocation = new CityInfo(
                    addressResult.getAddress().base_info.city_name,
                    addressResult.getAddress().base_info.city_id);
        }

        // Callback to notify client
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PoiLog.info(TAG, "对外回调：出发点城市发生变化");
                for (AddressChangeListener listener : addressListeners) {
                    listener.onCityChanged(addressResult);
                }
            }
        });
    }

    @Override
    public void refresh() {
        if (destinationMarker != null) {
            destinationMarker.markerView.setOnClickListener(null);
            HpCommonPoiMarker.remove(paramConfig);
            destinationMarker = null;
        }
    }


    /***
     * 添加大头针
     */
    private void showDestinationMarker() {
        // Does nothing when disabled, when a pin already exists, or when the map view has no
        // height. The pin is placed at the current camera target as TYPE_VERSION_60.
        if (!enabled) {
            return;
        }

        if (destinationMarker == null && paramConfig.map.getMapViewHeight() != 0) {
            PoiLog.info(TAG, "addestinationarker");
            Logger.getLogger(TAG).info("addestinationMarker " + paramConfig.map.getCameraPosition().target);
            destinationMarker = HpCommonPoiMarker.add(paramConfig,
                    paramConfig.map.getCameraPosition().target, HpCommonPoiMarker.MarkerType.TYPE_VERSION_60);
            destinationMarker.markerView.setOnClickListener(clickListener);
        }
    }

    /***
     * @Desc: 反查成功时被调用
     */
    void notifyAddressChanged(final CommonAddressResult addressResult) {

        // A false flag suppresses only this one callback and is re-armed to true, so the following
        // result is reported.
        if (!notifyAddress) {
            notifyAddress = true;
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PoiLog.info(TAG, "对外回调：出发点地址发生变化:%s",
                        addressResult == null ? "no_address" : addressResult.getDisplayName());
                for (AddressChangeListener listener : addressListeners) {
                    listener.onAddressChanged(addressResult);
                }
            }
        });
    }

    /***
     * 反查失败时被调用
     */
    void notifyReverseFailed(final LatLng latLng, final String sourceName) {

        // Same single-shot suppression as notifyAddressChanged: the flag is re-armed and the
        // callback skipped.
        if (!notifyAddress) {
            notifyAddress = true;
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PoiLog.info(TAG, "对外回调：出发点反查失败");
                for (AddressChangeListener listener : addressListeners) {
                    listener.onReverseFailed(latLng, sourceName);
                }
            }
        });
    }

    /**
     * Returns whether a POI lookup is still needed. If the center is inside the fence and a
     * nearest recommended POI exists, the map snaps to it and false is returned. Otherwise it
     * returns true.
     */
    private boolean handleFenceInfo(LatLng latLng) {
        boolean isNeedRequestPoiInfor;//有围栏信息，且同时在围栏内，则不请求附近Poi
        FenceInfo fenceInfo = DestinationLocationStore.getInstance().fenceInfo;
        if (fenceController.containsPoint(fenceInfo, latLng)) {
            RpcPoi poi = fenceController.findNearestPoi(latLng, DestinationLocationStore.getInstance().getRecommendPoiList());
            if (poi == null) {
                isNeedRequestPoiInfor = true;
            } else {
                LatLng targetLatLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
                moveToAbsorbedPoi(true, poi, fenceInfo, latLng);

                isNeedRequestPoiInfor = false;
            }
        } else {
            isNeedRequestPoiInfor = true;
        }
        PoiLog.info(TAG, "onMapStopMove--handleCurrentFenceInfoCondition-->fence must no in poiChanged: isNeedRequestPoiInfor==" + isNeedRequestPoiInfor);
        return isNeedRequestPoiInfor;
    }

    /**
     * Records poi as the destination, tagged "frontend", then jumps the camera to it without
     * animation. When isChangeZoomLevel is set, a positive camera zoom wins, then a positive fence
     * zoom, then the minimum map level. Example: camera 15 gives 15; no camera and fence 17 gives
     * 17; no camera and fence 0 gives the minimum level.
     */
    private void moveToAbsorbedPoi(boolean isChangeZoomLevel, RpcPoi poi, FenceInfo fenceInfo, LatLng latLng) {
        if (paramConfig == null) {
            return;
        }
        LatLng targetLatLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
        Map map = paramConfig.map;
        if (map != null) {
            DestinationLocationStore.getInstance().updateDestination(poi, true,
                    targetLatLng,
                    paramConfig.callFrom,
                    true, SessionState.getInstance().getLabel(), DestinationLocationStore.getInstance().getSource(), "frontend");
            PoiLog.info(TAG, "onMapStopMove-- handleBrotherFenceInfoCondition-map_stable_absorb_rec move to %s ", poi.toString());

            // Halts any running animation before the jump.
            map.stopAnimation();
            float newZoomLevel = -1;
            float zoomLevel = -1;
            if (isChangeZoomLevel) {
                CameraPosition cameraPosition = map.getCameraPosition();
                if (cameraPosition != null) {
                    newZoomLevel = (float) cameraPosition.zoom;
                }
                // The fence zoom is computed around the pre-snap center latLng, not around the
                // POI.
                zoomLevel = FenceOverlay.computeFenceZoom(MapConfig.getBestViewMapLevel("min_maplevel"), paramConfig.map, latLng, paramConfig.map.getPadding(), fenceInfo);
                if (!(newZoomLevel > 0)) {
                    if (!(zoomLevel > 0)) {
                        newZoomLevel = MapConfig.getBestViewMapLevel("min_maplevel");
                    } else {
                        newZoomLevel = zoomLevel;
                    }
                }
            } else {
                zoomLevel = FenceOverlay.computeFenceZoom(MapConfig.getBestViewMapLevel("min_maplevel"), paramConfig.map, latLng, paramConfig.map.getPadding(), fenceInfo);
                if (!(zoomLevel > 0)) {
                    zoomLevel = MapConfig.getBestViewMapLevel("min_maplevel");
                }
                newZoomLevel = zoomLevel;
            }
            paramConfig.map.moveCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, newZoomLevel));
        }
    }


    /**
     * Moves requestId past every id already handed out, then reports the drag start.
     */
    private void resetAndNotify() {
        requestId.getAndIncrement();
        notifyMapDragStart();
    }

    /**
     * @Desc: 推荐面板tab下，提示拖动地图得到地址
     */
    private void showDragHint() {
        // Adds the pin first, so the bubble lookup on the main thread can find the
        // "destination_confirm_mode" bubble. If no pin could be added, findBubble returns null and
        // nothing is shown.
        showDestinationMarker();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CommonPoiSelectBubble bubble = findBubble(CommonPoiSelectBubble.class, "destination_confirm_mode");
                if (bubble != null) {
                    bubble.setText(context.getString(R.string.destaination_get_address_by_drag));
                    bubble.setShowRightArrow(false);
                    bubble.show();
                }
            }
        });
    }

    /**
     * Decides what a camera stop means. If the center equals the stored destination, the store
     * decides whether the POI changed. Off it, an enabled absorb fence may snap the map. Under the
     * "drag_map" source, a nearby recommended POI may be absorbed. Either snap ends the method.
     * Otherwise an unchanged POI may re-publish the address, and a changed one starts an
     * AbsorbTask.
     */
    @Override
    public void onMapStopMove(boolean isCameraChangeFromGes) {
        // 未启用时直接返回，不触发地址反查
        if (!enabled) {
            return;
        }
        if (paramConfig.map.getCameraPosition() == null) {
            return;
        }

        LatLng centerLatlng = paramConfig.map.getCameraPosition().target;
        PoiLog.info(TAG, "onMapStopMove" + (centerLatlng != null ? centerLatlng : "") + "--getDestinationLatLng()==" + (DestinationLocationStore.getInstance().destinationLatLng != null ? DestinationLocationStore.getInstance().destinationLatLng : ""));

        boolean poiChanged = false;

        // The recommend layer is told the new center before any decision is made.
        if (recommendController != null) {
            recommendController.onMapCenterChanged(centerLatlng);
        }


        boolean isCloseRecommentSource = isFromRecommendTab();
        CommonAddressResult destinationResult = DestinationLocationStore.getInstance().destinationResult;
        boolean hasAddress = destinationResult != null && destinationResult.getAddress() != null
                && DestinationLocationStore.getInstance().destinationLatLng != null;
        if (hasAddress) {

            // 和之前落地点一样时，由store决定poi是否变化
            if (GeoUtils.isSameLatLng(centerLatlng, DestinationLocationStore.getInstance().destinationLatLng)) {
                poiChanged = DestinationLocationStore.getInstance().isPoiChanged();
                PoiLog.info(TAG, "onMapStopMove centerLatlng getDestinationLatLng isSameLatLng poiChanged: " + poiChanged);

            } else {
                FenceInfo fenceInfo = DestinationLocationStore.getInstance().fenceInfo;
                if (FenceOverlay.isAbsorbFence(fenceInfo) && fenceController.enabled) {
                    //有围栏信息
                    poiChanged = handleFenceInfo(centerLatlng);
                    if (!poiChanged) {
                        return;
                    }
                } else {
                    String currentSourceName = DestinationLocationStore.getInstance().getSource();
                    RpcPoi targetPoi = null;
                    // The drag count is passed to findAbsorbPoi and grows by one after each
                    // successful snap.
                    int count = DestinationLocationStore.getInstance().mapDragTimes;
                    if ("drag_map".equals(currentSourceName)) {//只有拖动地图时才查找吸附点
                        targetPoi = recommendController.findAbsorbPoi(centerLatlng, DestinationLocationStore.getInstance().getRecommendPoiList(), count, "destination_sensing_type", MapConfig.getOverlayMapLevel());
                    }
                    if (targetPoi != null && paramConfig != null) {
                        LatLng targetLatLng = new LatLng(targetPoi.base_info.lat, targetPoi.base_info.lng);
                        DestinationLocationStore.getInstance().updateDestination(targetPoi, true,
                                targetLatLng,
                                paramConfig.callFrom,
                                true, SessionState.getInstance().getLabel(), currentSourceName, "frontend");
                        PoiLog.info(TAG, "onMapStopMove map_stable_absorb_5 move to %s ", targetPoi.toString());
                        // Moves the camera onto the absorbed POI; the next stop then sees the same
                        // point.
                        moveToPoi(targetPoi, null, true, null);
                        DestinationLocationStore.getInstance().setMapDragTimes(DestinationLocationStore.getInstance().mapDragTimes + 1);
                        return;
                    } else {
                        poiChanged = true;
                        PoiLog.info(TAG, "onMapStopMove default poiChanged: " + poiChanged);
                    }
                }
            }
        } else {
            poiChanged = true;
        }
        PoiLog.info(TAG, "onMapStopMove last decide do action poiChanged: " + poiChanged + ", needNotifyAddressByStartDrag: " + needNotifyAddress);

        // poiChanged can be false only inside the hasAddress branch, so destinationResult and its
        // address are non-null here. The address is written back at the new center.
        if (!poiChanged && needNotifyAddress) {
            //从推荐过来的。不应该走里面，其他情况保留
            if (!isCloseRecommentSource) {
                DestinationLocationStore.getInstance().updateDestination(destinationResult.getAddress(), destinationResult.isRecommendPoi(), centerLatlng, paramConfig.callFrom,
                        true, destinationResult.getLanguage(),
                        DestinationLocationStore.getInstance().getSource(),
                        destinationResult.isRecommendPoi() ? "frontend" : "none");
                RpcPoi poi = destinationResult.getAddress();
                PoiLog.info(TAG, "onMapStopMove _map_stable_default move to %s ", poi != null ? poi.toString() : "no_start");
            }
        }

        if (poiChanged) {
            if (!isCloseRecommentSource) {
                // Each task gets a fresh id from incrementAndGet, plus the current notifyAddress
                // value. Recommend-list sources never start one.
                AbsorbTask.start(null, this,
                        isCameraChangeFromGes, requestId.incrementAndGet(), notifyAddress);
            }
        }
    }

    @Override
    protected void onCameraIdle() {
        requestAddressAtCenter();
    }

    void requestAddressAtCenter() {
        LatLng centerLatlng = getMapCenter();
        RpcPoi poi = MapPoiUtils.findPoiAt(DestinationLocationStore.getInstance().getRecommendPoiList(), centerLatlng);
        // With no POI found, moveToPoi still refreshes the recommend markers, and doMoveToPoi
        // returns without moving.
        moveToPoi(poi, null, true, null);
    }

    void requestPoiInfo(RpcPoi poi) {
        // Redraws the recommend markers from the store's list, highlighting poi. Clicks go to a
        // RecPoiMarkerClickTask bound to the current pin.
        String fromAddress = DestinationLocationStore.getInstance().getFromAddress();
        FenceInfo fenceInfo = DestinationLocationStore.getInstance().fenceInfo;
        CommonAddressResult destinationResult = DestinationLocationStore.getInstance().destinationResult;
        recommendController.showMarkers(
                DestinationLocationStore.getInstance().getRecommendPoiList(), new RecPoiMarkerClickTask(paramConfig, destinationMarker, this),
                poi, fromAddress, fenceInfo, destinationResult,
                MapConfig.getOverlayMapLevel());
    }

    private void scheduleAddressRefresh() {
        // After 510 ms on the main thread, records tracking of the dropoff points using the
        // store's result and list and the marker POIs.
        ThreadUtils.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                DropoffTracker.trackDropoffPoints(paramConfig,
                        DestinationLocationStore.getInstance().destinationResult,
                        DestinationLocationStore.getInstance().getRecommendPoiList(),
                        recommendController.getMarkerPois());
            }
        }, 510L);
    }

    /**
     * 选中poi后移动地图到该poi
     *
     * @param poi
     * @param src
     */
    void onPoiSelected(RpcPoi poi, String src) {
        // A zoom is computed only for a non-null POI. Without a fence id, only the "rec_poi" and
        // "sug_poi" sources (any case) get one; with a fence id every source does. Example:
        // "REC_POI" with calcZoomLevel 16.2 moves at 16.2. A result of -1 passes null, which keeps
        // the current zoom.
        requestPoiInfo(poi);

        float zoom = -1;
        if (poi != null) {
            LatLng center = new LatLng(poi.base_info.lat, poi.base_info.lng);

            FenceInfo fenceInfo = DestinationLocationStore.getInstance().fenceInfo;
            if (!FenceOverlay.hasFenceId(fenceInfo)) {
                if ("rec_poi".equalsIgnoreCase(src) || "sug_poi".equalsIgnoreCase(src)) {
                    zoom = calcZoomLevel(center);
                    scheduleAddressRefresh();
                }
            } else {
                zoom = calcZoomLevel(center);
                scheduleAddressRefresh();
            }
        }

        if (zoom > 0) {
            moveToPoi(poi, null, true, zoom);
        } else {
            moveToPoi(poi, null, true, null);
        }
    }

    void moveToPoi(final RpcPoi poi, MapPadding padding, boolean isAnimate, Float zoom) {
        // Markers are refreshed on the calling thread. The camera move itself runs on the main
        // thread, directly when already there and posted otherwise.
        requestPoiInfo(poi);
        if (Looper.myLooper() == Looper.getMainLooper()) { //是否处于主线程
            doMoveToPoi(poi, padding, isAnimate, zoom);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    doMoveToPoi(poi, padding, isAnimate, zoom);
                }
            });
        }

    }

    /**
     * Does nothing when not started, when paramConfig is null, or when poi is null. A target
     * already at the map center, by GeoUtils.isSameLatLng, clears adsorbPoi and skips the move.
     */
    public void doMoveToPoi(RpcPoi poi, MapPadding padding, boolean isAnimate, Float zoom) {
        if (paramConfig == null || !started) {
            return;
        }
        if (poi == null) {
            return;
        }

        adsorbPoi = poi;

        // 如果目标位置和当前位置一致，则不移动
        LatLng curLatlng = getMapCenter();
        if (adsorbPoi != null) {
            LatLng targetLatlng = new LatLng(adsorbPoi.base_info.lat, adsorbPoi.base_info.lng);
            if (GeoUtils.isSameLatLng(curLatlng, targetLatlng)) {
                adsorbPoi = null;
            }
        }

        if (adsorbPoi != null) {
            Logger.getLogger("DestinationController").debug("adsorption PoiInfo existed.");
            animateTo(new LatLng(adsorbPoi.base_info.lat, adsorbPoi.base_info.lng), padding, isAnimate, zoom);
        }
    }

    /**
     * @Desc: 计算 center和poi的level, -1表示无效
     */
    public float calcZoomLevel(LatLng center) {
        // Collects the recommend markers and the presenter's marker, then asks the map for the
        // zoom that spans them around center within the padding. Returns -1 without a recommend
        // controller, with no overlays, or when the map returns no position.
        if (recommendController == null) {
            return -1;
        }
        List<RecommendMarker> markers =
                recommendController.markers;
        List<OverlayHandle> overlays = new ArrayList<OverlayHandle>();
        List<LatLng> points = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (!CollectionUtil.isEmpty(markers)) {
            for (RecommendMarker marker : markers) {
                if (marker.marker != null) {
                    builder.include(marker.marker.getPosition());
                    points.add(marker.marker.getPosition());
                    overlays.add(marker.marker);
                }
            }
        }

        if (destinationMarkerController != null) {
            if (destinationMarkerController.marker != null) {
                overlays.add(destinationMarkerController.marker);
                builder.include(destinationMarkerController.marker.getPosition());
                points.add(destinationMarkerController.marker.getPosition());
            }
        }

        // No valid overlays, return -1
        if (CollectionUtil.isEmpty(overlays)) {
            return -1;
        }

        // Padding from the last showPoiMarker call, or the default padding when none was given.
        MapPadding padding = mapPadding;
        if (padding == null) {
            padding = MapPoiUtils.getDefaultPadding(context);
        }
        CameraPosition target = paramConfig.map.calculateZoomToSpanLevel(overlays, points,
                padding.left, padding.right, padding.top, padding.bottom, center
        );
        return target != null ? (float) target.zoom : -1;
    }

    /**
     * Returns a null target when the camera position is unavailable. The map tags "gmap" and
     * "imap" give coordinate type "wgs84"; any other tag gives "gcj02".
     */
    PoiLocation buildLocationInfo() {
        LatLng targetLatLng = null;
        if (paramConfig != null && paramConfig.map != null && paramConfig.map.getCameraPosition() != null) {
            targetLatLng = paramConfig.map.getCameraPosition().target;
        }

        String mapTag = MapPoiUtils.getMapTag(paramConfig.map.getMapVendor());
        boolean isGCJ02 = "gmap".equals(mapTag) || "imap".equals(mapTag);
        String
                coordinateType = isGCJ02 ? "wgs84" : "gcj02";

        return new PoiLocation(targetLatLng, coordinateType);
    }

    private void registerMapListeners() {
        // Removing first means repeated registration never adds the same listener twice.
        unregisterMapListeners();

        Map map = paramConfig.map;
        if (map != null) {
            // mapListener is cast to both the camera and gesture listener interfaces, so it must
            // implement both.
            map.addOnCameraChangeListener((Map.OnCameraChangeListener) mapListener);
            map.addOnMapGestureListener(
                    (Map.OnMapGestureListener) mapListener);
        }
    }

    /**
     * Any exception thrown while removing listeners is caught and ignored, so teardown in
     * clearMarkers continues.
     */
    private void unregisterMapListeners() {
        try {
            Map map = paramConfig.map;
            if (map != null) {
                map.removeOnCameraChangeListener((Map.OnCameraChangeListener) mapListener);
                map.removeOnMapGestureListener((Map.OnMapGestureListener) mapListener);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onScroll() {
        if (!scrollStarted) {
            PoiLog.debug(TAG, "onScroll ");
            resetAndNotify();
            showDestinationMarker();
            scrollStarted = true;
            setTitle("drag_map");
        }

        if (!scrolled) {
            scrolled = true;
        }

        // A pending request is invalidated by moving requestId, then the flag is cleared.
        if (pendingRequest) {
            requestId.getAndIncrement();
            pendingRequest = false;
        }
    }

    @Override
    protected void checkDestinationChanged() {
        if (!GeoUtils.isSameLatLng(DestinationLocationStore.getInstance().destinationLatLng, getMapCenter())) {
            setSelected(false);
            invalidateAddress();
        }
    }

    @Override
    protected void onCameraChange(CameraPosition cameraPosition) {
        FenceInfo fenceInfo = DestinationLocationStore.getInstance().fenceInfo;
        if (FenceOverlay.isAbsorbFence(fenceInfo)) {
            if (fenceController.containsPoint(fenceInfo, cameraPosition.target)) {
                RpcPoi poi = fenceController.findNearestPoi(cameraPosition.target, DestinationLocationStore.getInstance().getRecommendPoiList());
                if (poi != null) {
                    LatLng latLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
                    // Uses exact LatLng.equals, not the tolerance of GeoUtils.isSameLatLng.
                    if (!cameraPosition.target.equals(latLng) && started) {
                        fenceController.drawDistanceLine(latLng, cameraPosition.target);
                    } else {
                        fenceController.removeDistanceLine();
                    }
                }
            } else {
                fenceController.removeDistanceLine();
            }
        }
    }

    /**
     * A null target is ignored. A null padding keeps the map's current padding, and a null zoom
     * keeps the current zoom level.
     */
    void animateTo(LatLng latlng, MapPadding padding, boolean isAnimate, Float zoom) {
        if (latlng == null) {
            return;
        }

        if (padding != null) {
            PoiLog.info(TAG, "set map padding left:%s top:%s right:%s bottom:%s", padding.left, padding.top, padding.right, padding.bottom);
            paramConfig.map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }

        // Halts any running animation so the new update is applied in its place.
        paramConfig.map.stopAnimation();

        CameraUpdate cameraUpdate = null;
        if (zoom != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlng, zoom.floatValue());
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLng(latlng);
        }

        // The animated path marks the update smooth and passes 100 to animateCamera. Otherwise
        // changeCamera applies the update directly.
        if (isAnimate) {
            cameraUpdate.params.smooth = true;
            paramConfig.map.animateCamera(cameraUpdate, 100, null);
        } else {
            paramConfig.map.changeCamera(cameraUpdate);
        }
        PoiLog.info(TAG, "animateCamera latlng: " + latlng);
    }


    @Override
    public void setDestinationModel(DestinationManager model) {
        if (model == null) {
            return;
        }
        this.addressModel = model;
    }

    @Override
    public void showRecPoi(RpcPoi recPoi) {
        // Stored even when null, but the presenter is updated only for a non-null POI.
        DestinationLocationStore.getInstance().recPoi = recPoi;
        if (recPoi != null) {
            destinationMarkerController.showRecPoiInfo(recPoi.base_info);
        }
    }

    @Override
    public void setTitle(String title) {
        // Only the store's title is written.
        DestinationLocationStore.getInstance().title = title;
    }

    /**
     * Static, so it resets the store's drag count without needing an instance.
     */
    public static void resetSource() {
        DestinationLocationStore.getInstance().setMapDragTimes(0);
    }

    public void refreshPoiList() {
        // Hands the store's current POI list to the presenter.
        List<RpcPoi> poiList = DestinationLocationStore.getInstance().getPoiList();
        destinationMarkerController.updatePoiList(poiList);
    }

    @Override
    public void setHint(String info) {
        PoiLog.info(TAG, "DestinationController.setMode......: " + info);
        // Only the store's mode field is written.
        DestinationLocationStore.getInstance().mode = info;
    }

    @Override
    public void showStartPoi(RpcPoi poi) {
        PoiLog.info(TAG, "DestinationController.setDragPoi......: " + poi);
        // Only the store's drag POI is written.
        DestinationLocationStore.getInstance().dragPoi = poi;
    }

    @Override
    public void setLoading(boolean isEnabled) {
        // False stops showDestinationMarker from adding a pin and makes onMapStopMove return at
        // once.
        this.enabled = isEnabled;
    }

    @Override
    public void showEndPoi(RpcPoi absorbAddress) {
        PoiLog.info(TAG, "DestinationController.setAbsorbAddress... rpcPoi: " + absorbAddress);
        // The same POI goes to both the store and the presenter.
        DestinationLocationStore.getInstance().setAbsorbAddress(absorbAddress);
        destinationMarkerController.setAbsorbAddress(absorbAddress);
    }

    @Override
    public void setMapBound(MapPadding padding) {
        PoiLog.info(TAG, "DestinationController.doBestView... padding: " + padding);
        // Only forwards the padding to the presenter's doBestView; mapPadding is not updated.
        destinationMarkerController.doBestView(padding);
    }
}
