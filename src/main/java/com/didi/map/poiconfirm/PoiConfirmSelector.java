/*
 * Keeps a pickup pin at the centre of the configured map and works out the address under it.
 * Camera and gesture events from the map decide when the map has settled. Then onMapStopMove does
 * one of three things: it keeps the current address, snaps to a nearby recommended point, or
 * starts a new lookup through PoiConfirmHelper.performNewMapStopTask. Results come back as bus
 * events in onReceive, which update the marker and pass address, failure and city changes to each
 * registered SelectorListener on the main thread. Shared address, source and recommendation data
 * live in the PoiConfirmManager singleton. requestSeq is bumped on drags, stops and new lookups,
 * and each lookup receives the new value. start must run before map events are handled, and stop
 * undoes its registrations and clears repository, tracker and absorber state.
 */
package com.didi.map.poiconfirm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MapPadding;
import com.didi.map.poiconfirm.absorb.PoiAbsorber;
import com.didi.map.poiconfirm.bubble.PoiBubble;
import com.didi.map.poiconfirm.bubble.PoiBubbleUtils;
import com.didi.map.poiconfirm.data.PoiAdsorbTask;
import com.didi.map.poiconfirm.data.PoiMoveTracker;
import com.didi.map.poiconfirm.data.PoiRepository;
import com.didi.map.poiconfirm.data.candidate.PoiCandidate;
import com.didi.map.poiconfirm.marker.PoiConfirmMarker;
import com.didi.map.poiconfirm.model.CityInfo;
import com.didi.map.poiconfirm.model.PoiAddress;
import com.didi.map.poiconfirm.model.PoiConfirmCallback;
import com.didi.map.poiconfirm.model.PoiRequest;
import com.didi.map.poiconfirm.model.SelectionInfo;
import com.didi.map.poiconfirm.util.PoiGeoUtils;
import com.didi.map.poiconfirm.widget.PoiConfirmMarkerView;
import com.didi.sdk.event.BusEvent;
import com.didi.sdk.event.Subscribe;
import com.didi.sdk.map.language.MapLanguageHolder;
import com.didi.sdk.util.ThreadUtils;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.PoiLog;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PoiConfirmSelector {
    public static final String TAG = "PoiConfirmSelector";

    /**
     * Final and required; it supplies the context, map, configId, mapType and adsorbCenter used
     * throughout.
     */
    private final PoiConfirmConfig config;
    private Context context;
    private PoiRepository repository;
    private PoiAbsorber absorber;
    private PoiMoveTracker moveTracker;

    private PoiConfirmCallback callback;
    private MapPadding mapPadding;
    private boolean shouldAnimate = true;
    /**
     * Last target given to moveConfirmPoi; stop clears it.
     */
    private LatLng centerLatLng;
    /**
     * When false, notifyLoading does nothing, and notifyAddressChanged and notifyReverseFailed
     * drop one callback and set this back to true.
     */
    private boolean userDriven = true;
    private PoiConfirmMarker confirmMarker;
    private List<SelectorListener> listeners = new ArrayList<>();


    private static boolean mockEnabled;
    /**
     * True from the first onMapDrag of a gesture until onMapStable; the value held before the
     * reset is passed on as isUserDriver.
     */
    private boolean dragging = false;
    /**
     * Set by onMapStable and cleared by any camera change or drag; onMapStopMove, onZoomChanged
     * and the network retry only run while it is true.
     */
    private boolean mapReady = false;
    /**
     * False between onDown and onUp, so a settled map is not handled while a finger is still on
     * it.
     */
    private boolean touchUp = true;
    /**
     * Static and shared by every instance: onMapStable events are ignored until some selector has
     * seen a camera change, and nothing here sets it back to false.
     */
    private static boolean enableMapStable = false;
    /**
     * -1 means no zoom recorded yet, so the first zoom check after start always triggers
     * refreshAdsorb.
     */
    private float lastZoom = -1;

    /**
     * Static across instances: the first doAdsorb that moves the camera only sets it, and every
     * later one also schedules postAdsorbDelayed.
     */
    private static volatile boolean adsorbed;

    private MapListener mapListener = new MapListener();
    private NetworkReceiver networkReceiver = new NetworkReceiver();

    /**
     * Only the first moveConfirmPoi that needs a move starts a lookup directly; later ones rely on
     * the camera move settling and reaching onMapStopMove.
     */
    private boolean firstStop = true;

    /**
     * Starts at -1 so the first incrementAndGet hands out 0.
     */
    private AtomicInteger requestSeq = new AtomicInteger(-1);
    private RpcPoi adsorbPoi = null;

    private boolean started = false;
    /**
     * When true and the centre already matches the current address, onMapStopMove re-posts that
     * address; a success or failure event in onReceive clears it.
     */
    private boolean needUpdate = false;
    /**
     * Last known connectivity, compared in NetworkReceiver to detect a switch from offline to
     * online.
     */
    private boolean networkAvailable = false;

    /**
     * Set on the first drag of a gesture and cleared when an address event arrives.
     */
    private boolean moved = false;
    /**
     * Cleared by moveConfirmPoi and by address events, and set when NetworkReceiver retries after
     * connectivity returns.
     */
    private boolean pendingAdsorb = false;

    /**
     * @param config poi选择配置
     */
    public PoiConfirmSelector(@NonNull PoiConfirmConfig config) {
        // The repository, absorber and move tracker all share this config.
        this.config = config;
        this.context = config.context;
        this.repository = new PoiRepository(config);
        this.absorber = new PoiAbsorber(config);
        this.moveTracker = new PoiMoveTracker(config);
    }

    PoiConfirmCallback getCallback() {
        return callback;
    }

    /**
     * Calling it twice is harmless: a second call only logs and returns. Connectivity is sampled
     * before the receiver is registered, so the first broadcast is compared against the state at
     * start.
     */
    public void start() {
        PoiLog.info("poiconfirm", "pin start");
        if (started) {
            PoiLog.warn("poiconfirm", "pin has started, ignored!");
            PoiLog.warn("poiconfirm", "pin has started, ignored!");
            return;
        }
        PoiLog.info("poiconfirm", "start: " + getTagId() + ", dep obj: " + this.toString());
        userDriven = true;
        // Forces the next zoom check to refresh adsorption.
        lastZoom = -1;
        registerMapListeners();
        PoiConfirmManager.getInstance().addSelector(this);
        networkAvailable = isNetworkAvailable(config.context);
        registerNetworkReceiver();
        // Makes the first settled map re-post the address even when the centre has not moved off
        // it.
        needUpdate = true;
        started = true;
    }

    /**
     * Moves the pin to latLng, starting the selector if needed. A null zoom keeps the current zoom
     * level, and padding, when given, is applied to the map before the move.
     */
    public void moveConfirmPoi(LatLng latLng, String source, MapPadding mapPadding, boolean shouldAnimate, boolean userDriven, boolean animateMoveCamera, Float zoom) {
        if (latLng == null) {
            return;
        }

        if (!isStarted()) {
            start();
        }

        // These values are stored before the config check so later callbacks see the caller's
        // animation and user-driven choices.
        this.mapPadding = mapPadding;
        this.pendingAdsorb = false;
        this.shouldAnimate = shouldAnimate;
        this.userDriven = userDriven;
        this.centerLatLng = latLng;

        if (config == null) {
            PoiLog.warn("poiconfirm", "mPinSelectorConfig is null.");
            return;
        }
        // No lookup and no camera move when the map is already at latLng with a valid address and
        // an unchanged zoom.
        if (needsMove(latLng, zoom)) {
            if (centerLatLng != null) {
                needUpdate = true;
                PoiLog.info("poiconfirm", "changeConfirmPoiLocation performNewMapStopTask " + getTagId());
                PoiRequest request = new PoiRequest(latLng, source);
                // Only this first call passes the caller's source through a PoiRequest; later
                // moves are looked up from the camera target once the map settles.
                if (firstStop) {
                    firstStop = false;
                    PoiConfirmHelper.performNewMapStopTask(request, this, false, requestSeq.incrementAndGet(), shouldAnimate, userDriven);
                } else {
                    // Invalidates the current sequence without a lookup; the camera move below
                    // ends in onMapStopMove, which starts one.
                    requestSeq.incrementAndGet();
                }
                moveCamera(new LatLng(centerLatLng.latitude, centerLatLng.longitude), mapPadding, animateMoveCamera, zoom);
            }
        } else if (userDriven) {
            PoiAddress address = PoiConfirmManager.getInstance().getCurrentAddress();
            if (address != null) {
                PoiConfirmManager.getInstance().setAdsorbSource("frontend");
                PoiConfirmManager.getInstance().updateAddress(address.getPoi(), address.isAdsorbed(), config.map.getCameraPosition().target, config.configId, true, address.getLanguage());
                PoiLog.info("poiconfirm", "changeConfirmPoiLocation the same point move to " + address.getPoi());
            }
        }
    }

    /**
     * Returns false only when the camera centre equals target, the manager holds a non-expired
     * address in the current map language whose point is that centre, and zoom is null or equal to
     * the camera zoom. Example: target equals the centre and the address is fresh, but zoom is 16
     * while the camera is at 15, so it returns true.
     */
    private boolean needsMove(LatLng target, Float zoom) {
        LatLng current = getCenter();
        if (!PoiGeoUtils.isSamePoint(current, target)) {
            return true;
        }

        PoiAddress address = PoiConfirmManager.getInstance().getCurrentAddress();
        boolean sameAddress = address != null && address.getPoi() != null
                && PoiConfirmManager.getInstance().getAddressLatLng() != null
                && MapLanguageHolder.getInstance().getLanguage().equals(address.getLanguage())
                && PoiGeoUtils.isSamePoint(current, PoiConfirmManager.getInstance().getAddressLatLng())
                && !PoiConfirmManager.getInstance().isAddressExpired();
        if (!sameAddress) {
            return true;
        }

        if (zoom == null) {
            PoiLog.info("poiconfirm", "using last zoom level.");
            return false;
        }

        if (zoom.equals((float) config.map.getCameraPosition().zoom)) {
            PoiLog.info("poiconfirm", "zoom level the same.");
            return false;
        }
        return true;
    }

    /**
     * Synchronized and idempotent. Bumping requestSeq means any lookup started with the old value
     * no longer matches getRequestSeq. It resets the flags start relies on, but leaves firstStop
     * and the static flags as they are.
     */
    public synchronized void stop() {
        if (!isStarted()) {
            return;
        }

        started = false;
        PoiLog.info("poiconfirm", "stop");
        requestSeq.getAndIncrement();
        config.map.stopAnimation();
        centerLatLng = null;
        unregisterMapListeners();
        unregisterNetworkReceiver();
        PoiConfirmManager.getInstance().removeSelector(this);
        removeMarker();

        repository.clear();
        moveTracker.reset();
        absorber.hide();
        absorber.destroy();
        shouldAnimate = true;
        userDriven = true;
        touchUp = true;
    }

    public PoiConfirmConfig getConfig() {
        return config;
    }

    PoiRepository getRepository() {
        return repository;
    }

    PoiAbsorber getAbsorber() {
        return absorber;
    }

    public PoiMoveTracker getMoveTracker() {
        return moveTracker;
    }

    /**
     * Returns null unless the marker, its view and its bubble layout all exist.
     */
    public <T extends PoiBubble> T getBubble(Class<T> tClass) {
        if (confirmMarker == null || confirmMarker.getMarkerView() == null || confirmMarker.getMarkerView().getBubbleLayout() == null) {
            return null;
        }
        return PoiBubbleUtils.findBubble(tClass, confirmMarker.getMarkerView().getBubbleLayout());

    }

    /**
     * No-op without a marker or marker view.
     */
    public void hideBubble() {
        if (confirmMarker == null || confirmMarker.getMarkerView() == null) {
            return;
        }
        confirmMarker.getMarkerView().hideBubble(true);
    }

    public boolean isStarted() {
        return started;
    }

    public PoiConfirmMarker getMarker() {
        return confirmMarker;
    }

    /**
     * Only the modify-aboard-address action is handled. It ensures a marker exists, stops its
     * loading state and resets the move flags for every status. Status 1 carries a PoiAddress,
     * status 2 the LatLng that failed, and any other status stops after the shared reset.
     */
    @Subscribe
    public void onReceive(BusEvent event) {
        if (TextUtils.equals(event.getAction(), "com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS")) {
            addMarker();
            PoiAddress poiAddress = PoiConfirmManager.getInstance().getLastAddress();
            if (poiAddress != null) {
                RpcPoiBaseInfo baseInfo = poiAddress.getPoi().base_info;
                PoiGeoUtils.isSamePoint(PoiConfirmManager.getInstance().getAddressLatLng(),
                        new LatLng(baseInfo.lat, baseInfo.lng));
            }

            moved = false;
            pendingAdsorb = false;
            if (confirmMarker != null) {
                confirmMarker.stopLoading();
            }
            shouldAnimate = true;
            switch (event.status) {
                case 1: {
                    PoiAddress address = (PoiAddress) event.data;
                    // Listeners hear about the address only for user-driven changes; userDriven is
                    // then set back to true for the next change.
                    if (userDriven) {
                        SelectionInfo info = new SelectionInfo();
                        info.source = PoiConfirmManager.getInstance().getSource();
                        info.adsorbSource = PoiConfirmManager.getInstance().getAdsorbSource();
                        notifyAddressChanged(info, address);
                    }
                    // Sources are cleared so the next change starts without the previous one's
                    // source and adsorb source.
                    PoiConfirmManager.getInstance().setAdsorbSource("none");
                    PoiConfirmManager.getInstance().setSource("");
                    notifyCityChangeIfNeeded(address);
                    PoiLog.info("departure", "onReceive departure address success " + getTagId());
                    absorber.hide();
                    // With needUpdate cleared, a later settle at the same point does not re-post
                    // this address.
                    needUpdate = false;
                    userDriven = true;
                    break;
                }
                case 2: {
                    LatLng dragLatLng = (LatLng) event.data;
                    PoiLog.info("departure", "onReceive departure address fail " + getTagId() + " lat: " + dragLatLng.latitude + " lng: " + dragLatLng.longitude);
                    if (userDriven) {
                        notifyReverseFailed(dragLatLng);
                    }
                    PoiConfirmManager.getInstance().setSource("");
                    absorber.hide();
                    needUpdate = false;
                    userDriven = true;
                    break;
                }
            }
        }
    }

    /**
     * With no stored city, any result with a POI counts as a change. Otherwise both ids must be
     * positive and different and both names non-empty. Example: stored id 1, result id 2 with a
     * name gives a notify; a result id of 0 does not.
     */
    private void notifyCityChangeIfNeeded(PoiAddress result) {
        if (result == null || result.getPoi() == null) {
            return;
        }
        CityInfo cityInfo = PoiConfirmManager.getInstance().getCityInfo();
        if (cityInfo == null) {
            notifyCityChanged(result);
            return;
        }

        String cityName = cityInfo.getCityName();
        String id = result.getPoi().base_info.city_name;
        int pid = result.getPoi().base_info.city_id;
        int sid = cityInfo.getCityId();

        if (pid != sid && pid > 0 && sid > 0 && !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(id)) {
            notifyCityChanged(result);
        }
    }

    /**
     * Duplicates are ignored; the list is iterated inside main-thread callbacks.
     */
    public void addListener(SelectorListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SelectorListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Marks the next result as user-driven and due for re-posting before telling listeners on the
     * main thread.
     */
    void notifyDragStart() {
        needUpdate = true;
        userDriven = true;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PoiLog.info("departure", "对外回调：触发点开始拖动");
                for (SelectorListener listener : listeners) {
                    listener.onDragStart();
                }
            }
        });
    }

    /**
     * needUpdate is set even when the loading callback is suppressed because the move was not
     * user-driven.
     */
    void notifyLoading(final LatLng fromLatLng, final String fromName) {
        needUpdate = true;
        if (!userDriven) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PoiLog.info("departure", "对外回调：出发点开始Loading" + fromLatLng);
                for (SelectorListener listener : listeners) {
                    listener.onLoading(PoiConfirmManager.getInstance().getSource(), fromLatLng, fromName);
                }
            }
        });
    }

    /**
     * The city is stored before the callback is posted, so notifyCityChangeIfNeeded compares later
     * results against this one.
     */
    void notifyCityChanged(final PoiAddress address) {
        if (address.getPoi() != null) {
            PoiConfirmManager.getInstance().setCityInfo(new CityInfo(address.getPoi().base_info.city_name,
                    address.getPoi().base_info.city_id));
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PoiLog.info("poiconfirm", "对外回调：出发点城市发生变化");
                for (SelectorListener listener : listeners) {
                    listener.onCityChanged(address);
                }
            }
        });
    }

    /**
     * Removes the marker from the map and drops the reference so addMarker can create a new one.
     */
    public void removeMarker() {
        if (confirmMarker != null) {
            PoiLog.info("poiconfirm", "removePoiConfirmMarker()");
            confirmMarker.remove(config);
            confirmMarker = null;
        }
    }

    /**
     * Creates the marker at the current camera target only when none exists and getMapState() is
     * not 0.
     */
    private void addMarker() {
        if (confirmMarker == null && config.map.getMapState() != 0) {
            PoiLog.info("poiconfirm", "addPoiConfirmMarker()--getCameraPosition().target=" + config.map.getCameraPosition().target);
            confirmMarker = PoiConfirmMarker.create(config, config.map.getCameraPosition().target);
        }
    }

    /**
     * A non-user-driven change is swallowed once and the flag is restored to true.
     */
    void notifyAddressChanged(final SelectionInfo selectionInfo, final PoiAddress address) {
        if (!userDriven) {
            userDriven = true;
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PoiLog.info("poiconfirm", "对外回调：出发点地址发生变化:" + (address == null ? "no_address" : address.getDisplayName()));
                for (SelectorListener listener : listeners) {
                    listener.onAddressChanged(selectionInfo, address);
                }
            }
        });
    }

    /**
     * Same one-shot suppression as notifyAddressChanged, for failed lookups.
     */
    void notifyReverseFailed(final LatLng latLng) {
        if (!userDriven) {
            userDriven = true;
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PoiLog.info("poiconfirm", "对外回调：出发点反查失败");
                for (SelectorListener listener : listeners) {
                    listener.onReverseFailed(latLng);
                }
            }
        });
    }

    /**
     * The sequence is bumped first, so lookups started before the drag are outdated by the time
     * listeners hear about it.
     */
    private void resetAndNotifyDrag() {
        requestSeq.getAndIncrement();
        notifyDragStart();
    }

    /**
     * Runs once the map has settled with the finger up. If the centre is on the current address's
     * point, nothing is looked up. In adsorb mode, a map drag can snap to the nearest candidate;
     * otherwise no lookup follows. Outside adsorb mode, a drag near a recommended point adopts it
     * as adsorbed. When no snap happened and no lookup was ruled out, a new lookup runs with a
     * fresh sequence number.
     */
    private void onMapStopMove(boolean isUserDriver) {
        if (config.map.getCameraPosition() == null) {
            return;
        }
        PoiLog.info("poiconfirm", "onMapStopMove");
        LatLng center = config.map.getCameraPosition().target;
        PoiCandidate oldCandidate = repository.getCandidate(center);
        // A candidate selected at the old spot is deselected before the new position is judged.
        if (oldCandidate != null && oldCandidate.isSelected()) {
            repository.clearSelection();
        }
        moveTracker.update();
        boolean moveTo = true;
        PoiAddress address = PoiConfirmManager.getInstance().getCurrentAddress();
        // The address is only reused when it has a POI and a point and matches the current map
        // language; otherwise moveTo stays true and a lookup follows.
        if (address != null && address.getPoi() != null && PoiConfirmManager.getInstance().getAddressLatLng() != null && MapLanguageHolder.getInstance().getLanguage().equals(address.getLanguage())) {
            if (PoiGeoUtils.isSamePoint(center, PoiConfirmManager.getInstance().getAddressLatLng())) {
                absorber.hide();
                moveTo = false;
            } else if (PoiConfirmManager.getInstance().isAdsorbMode()) {
                RpcPoi newPoi = getRepository().findRecommendPoi(center, PoiConfirmManager.getInstance().getRecommendData());
                if (newPoi != null) {
                    LatLng startLatLng = new LatLng(newPoi.base_info.lat, newPoi.base_info.lng);
                    // Snapping happens only when the move came from dragging the map, and it uses
                    // the repository's nearest POI with an animated zoom.
                    if ("drag_map".equals(PoiConfirmManager.getInstance().getSource())) {
                        RpcPoi nearestPoi = repository.getNearestPoi(center);
                        if (nearestPoi != null) {
                            LatLng nearestLatLng = new LatLng(nearestPoi.base_info.lat, nearestPoi.base_info.lng);
                            requestAdsorb(nearestPoi, null, true, null, true);
                            PoiConfirmManager.getInstance().updateAddress(nearestPoi, true, nearestLatLng, config.configId, true, MapLanguageHolder.getInstance().getLanguage());
                            return;
                        }
                    }
                }
                // In adsorb mode without a snap, no lookup runs; the old address may still be
                // re-posted at the new centre below.
                moveTo = false;
            } else {
                RpcPoi aboard = null;
                if ("drag_map".equals(PoiConfirmManager.getInstance().getSource())) {
                    aboard = getRepository().findAdsorbPoi(center, PoiConfirmManager.getInstance().getRecommendData());
                }
                if (aboard != null && config != null) {
                    PoiConfirmManager.getInstance().setAdsorbSource("frontend");
                    LatLng startLatLng = new LatLng(aboard.base_info.lat, aboard.base_info.lng);
                    PoiConfirmManager.getInstance().updateAddress(aboard, true, startLatLng, config.configId, true, MapLanguageHolder.getInstance().getLanguage());
                    PoiLog.info("poiconfirm", "onMapStopMove map_stable_absorb_5 move to " + aboard.toString());
                    // adsorbCenter marks the matching candidate as selected, animates the camera
                    // onto the point and installs the marker click handling after 200 ms.
                    // Otherwise doAdsorb refreshes candidates and moves the camera.
                    if (config.adsorbCenter) {
                        updateCandidates(startLatLng);
                        moveCamera(startLatLng, null, true, null);
                        postAdsorbDelayed(startLatLng, 200);
                    } else {
                        requestAdsorb(aboard, null, true, null, false);
                    }
                    return;
                }
            }
        }

        // address is non-null here because moveTo only becomes false inside the branch that
        // checked it.
        if (!moveTo && needUpdate) {
            PoiConfirmManager.getInstance().setAdsorbSource("frontend");
            PoiConfirmManager.getInstance().updateAddress(address.getPoi(), address.isAdsorbed(), center, config.configId, true, address.getLanguage());
            RpcPoi aboard = address.getPoi();
            PoiLog.info("poiconfirm", "onMapStopMove _map_stable_default move to " + (aboard == null ? "no_start" : aboard.toString()));
        }

        if (moveTo) {
            PoiLog.info("poiconfirm", "onMapStopMove performNewMapStopTask " + getTagId());
            PoiConfirmHelper.performNewMapStopTask(null, this, isUserDriver, requestSeq.incrementAndGet(), shouldAnimate, userDriven);
        }
    }

    int getRequestSeq() {
        return requestSeq.get();
    }

    /**
     * Selects the candidate whose marker sits at latLng and deselects the rest; candidates without
     * a marker are left untouched.
     */
    private void updateCandidates(LatLng latLng) {
        List<PoiCandidate> candidates = repository.getCandidates();
        if (CollectionUtil.isEmpty(candidates)) {
            return;
        }

        for (PoiCandidate candidate : candidates) {
            MapMarker mapMarker = candidate.getMarker();
            if (mapMarker != null) {
                boolean isSelected = PoiGeoUtils.isSamePoint(mapMarker.getPosition(), latLng);
                if (isSelected) {
                    candidate.setSelected(true);
                } else {
                    candidate.setSelected(false);
                }
            }
        }
    }

    private void onMapStableIfReady(boolean isUserDriver) {
        if (touchUp && mapReady) {
            onMapStopMove(isUserDriver);
        }
    }

    private void refreshAdsorb() {
        adsorbToCenter();
    }

    /**
     * The nearest recommended POI may be null, in which case doAdsorb only refreshes the
     * repository.
     */
    private void adsorbToCenter() {
        LatLng center = getCenter();
        RpcPoi poi = PoiConfirmHelper.findNearestPoi(PoiConfirmManager.getInstance().getRecommendData(), center);
        requestAdsorb(poi, null, true, null, false);
    }

    /**
     * Runs inline on the main thread and is posted there from any other thread, because doAdsorb
     * touches the map and marker.
     */
    void requestAdsorb(final RpcPoi poi, final MapPadding mapPadding, final boolean animateMoveCamera, final Float zoom, final boolean animateZoom) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doAdsorb(poi, mapPadding, animateMoveCamera, zoom, animateZoom);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    doAdsorb(poi, mapPadding, animateMoveCamera, zoom, animateZoom);
                }
            });
        }
    }

    /**
     * Needs a started selector and a ready repository. The repository is refreshed with the
     * recommendation data even when poi is null. The camera only moves when poi is not already at
     * the centre. With animateZoom set, the zoom is computed and the passed zoom is ignored.
     */
    private void doAdsorb(final RpcPoi poi, final MapPadding mapPadding, final boolean animateMoveCamera, final Float zoom, boolean animateZoom) {
        if (config == null || !started || !repository.isReady()) {
            return;
        }

        PoiAdsorbTask task = new PoiAdsorbTask(config, getMarker(), repository, moveTracker);
        repository.refresh(PoiConfirmManager.getInstance().getRecommendData(), task, poi);
        if (poi == null) {
            return;
        }

        adsorbPoi = poi;
        LatLng currentCenter = getCenter();
        if (adsorbPoi != null
                && PoiGeoUtils.isSamePoint(currentCenter, new LatLng(adsorbPoi.base_info.lat, adsorbPoi.base_info.lng))) {
            adsorbPoi = null;
        }
        if (adsorbPoi == null) {
            return;
        }

        PoiLog.info(TAG, "adsorption PoiInfo existed.");
        LatLng adsorbLatLng = new LatLng(adsorbPoi.base_info.lat, adsorbPoi.base_info.lng);
        Float zoomLevel = animateZoom ? Float.valueOf(PoiGeoUtils.calculateZoom(adsorbLatLng, repository, moveTracker, config.map, null)) : zoom;
        moveCamera(adsorbLatLng, mapPadding, animateMoveCamera, zoomLevel);

        if (adsorbed) {
            postAdsorbDelayed(adsorbLatLng, 500);
        } else {
            adsorbed = true;
        }
    }

    /**
     * Only a settled map whose zoom differs from the last recorded one triggers a refresh.
     * Example: lastZoom -1 after start, camera at 15, so the value is recorded and adsorption is
     * refreshed.
     */
    private void onZoomChanged() {
        if (!mapReady) {
            return;
        }

        if (config.map.getCameraPosition() == null) {
            return;
        }

        if (lastZoom == config.map.getCameraPosition().zoom) {
            return;
        }

        lastZoom = (float) config.map.getCameraPosition().zoom;
        // zoom 变化时尝试刷新吸附点
        refreshAdsorb();
    }

    /**
     * The coordinate type is "wgs84" when mapType prints as "gmap" or "imap" and "gcj02"
     * otherwise; the point is null when the map has no camera position.
     */
    public PoiRequest buildPoiRequest() {
        LatLng latLng = null;
        if (config != null && config.map != null && config.map.getCameraPosition() != null) {
            latLng = config.map.getCameraPosition().target;
        }
        String coordinateType = config.mapType.toString();
        boolean isConvert = ("gmap".equals(coordinateType) || "imap".equals(coordinateType));
        if (isConvert) {
            coordinateType = "wgs84";
        } else {
            coordinateType = "gcj02";
        }
        return new PoiRequest(latLng, coordinateType);
    }

    /**
     * Unregistering first keeps a repeated start from adding the same listener twice.
     */
    private void registerMapListeners() {
        unregisterMapListeners();
        config.map.addOnCameraChangeListener((Map.OnCameraChangeListener) mapListener);
        config.map.addOnMapGestureListener((Map.OnMapGestureListener) mapListener);
    }

    private void unregisterMapListeners() {
        try {
            config.map.removeOnCameraChangeListener((Map.OnCameraChangeListener) mapListener);
            config.map.removeOnMapGestureListener((Map.OnMapGestureListener) mapListener);
        } catch (Exception e) {
        }
    }

    /**
     * The receiver is removed before it is added again; both failures are ignored.
     */
    private void registerNetworkReceiver() {
        try {
            unregisterNetworkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            config.context.registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            config.context.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }

    String getTagId() {
        return config == null ? "null" : "" + config.configId;
    }

    int getConfigId() {
        return config == null ? 0 : config.configId;
    }

    /**
     * dragging is read before it is cleared, so onMapStopMove learns whether a drag led to this
     * settle.
     */
    private void onMapStable() {
        boolean _previousDragging = dragging;
        mapReady = true;
        onMapStableIfReady(_previousDragging);
        dragging = false;
        onZoomChanged();
    }

    /**
     * Shows the absorber between the nearest POI and the centre unless the centre is already on
     * it.
     */
    private void onCameraChangeNoFence(CameraPosition position) {
        RpcPoi startPoi = repository.getNearestPoi(position.target);
        if (startPoi == null) {
            return;
        }

        LatLng poiLatLng = new LatLng(startPoi.base_info.lat, startPoi.base_info.lng);
        boolean inAdsorb = PoiGeoUtils.isSamePoint(position.target, poiLatLng);
        if (inAdsorb) {
            absorber.hide();
        } else {
            absorber.show(poiLatLng, position.target);
        }
    }

    /**
     * Needs grouping enabled, a ready repository and a fence POI. The absorber is hidden when the
     * centre equals that POI, the selector is stopped or the centre lies outside the current
     * fence, and shown otherwise.
     */
    private void onCameraChangeWithFence(final CameraPosition position) {
        final RpcPoi startPoi = absorber.findFencePoi(position.target, PoiConfirmManager.getInstance().getRecommendData());
        boolean groupEnabled = PoiAbsorber.isGroupEnabled();
        if (!groupEnabled || !repository.isReady() || startPoi == null) {
            return;
        }

        final LatLng poiLatLng = new LatLng(startPoi.base_info.lat, startPoi.base_info.lng);
        final FenceInfo fenceInfo = PoiConfirmManager.getInstance().getFenceInfo();
        boolean inFence = fenceInfo != null && absorber != null && absorber.isInFence(fenceInfo, position.target);
        boolean inAbsorb = position.target.equals(poiLatLng);
        if (inAbsorb || !started || !inFence) {
            absorber.hide();
        } else {
            absorber.show(poiLatLng, position.target);
        }

    }

    /**
     * Connected only when an active network exists and reports both available and connected.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();

        return net != null && net.isAvailable() && net.isConnected();
    }

    /**
     * One object serves as both camera-change and gesture listener, so a single instance is
     * registered and removed for both roles.
     */
    class MapListener implements Map.OnCameraChangeListener, Map.OnMapGestureListener {

        @Override
        public boolean onDown(float x, float y) {
            PoiLog.debug("poiselector", "onDown");
            touchUp = false;
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            PoiLog.debug("poiselector", "onUp " + getTagId());
            touchUp = true;
            boolean targetChanged = !PoiGeoUtils.isSamePoint(PoiConfirmManager.getInstance().getAddressLatLng(), getCenter());
            if (targetChanged) {
                onMapStableIfReady(false);
                onZoomChanged();
            }
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public boolean onFling(float x, float y) {
            return false;
        }

        @Override
        public boolean onMapDrag(float x, float y) {
            if (!dragging) {
                resetAndNotifyDrag();
                addMarker();
                dragging = true;
                setSource("drag_map");
            }
            if (!moved) {
                moved = true;
            }
            setMockEnabled(true);
            if (mapReady) {
                requestSeq.getAndIncrement();
                mapReady = false;
            }
            return false;
        }

        @Override
        public void onMapStable() {
            PoiLog.debug("poiselector", "onMapStable " + getTagId() + " dep obj:" + PoiConfirmSelector.this.toString() + "--!enableMapStable=" + !enableMapStable);
            if (!enableMapStable) {
                return;
            }
            PoiConfirmSelector.this.onMapStable();
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            if (!enableMapStable) {
                enableMapStable = true;
            }
            if (mapReady) {
                mapReady = false;
                PoiLog.debug("poiselector", "onCameraChange " + getTagId());
            }
            if (absorber.hasFence()) {
                onCameraChangeWithFence(cameraPosition);
            } else {
                onCameraChangeNoFence(cameraPosition);
            }
        }
    }

    /**
     * After the delay, a click handler is installed on the marker if one exists. A click then
     * selects the candidate at adsorbLatLng only if the map centre is still on that point.
     */
    void postAdsorbDelayed(final LatLng adsorbLatLng, long delay) {

        ThreadUtils.runOnMainThreadDelayed(new Runnable() {

            @Override
            public void run() {
                if (confirmMarker != null) {
                    confirmMarker.setOnMarkerClickListener(new PoiConfirmMarkerView.MarkerClickListener() {

                        @Override
                        public void onMarkerClick() {
                            if (adsorbLatLng != null) {
                                if (getCenter() != null) {
                                    if (getRepository() != null) {
                                        if (PoiGeoUtils.isSamePoint(adsorbLatLng, getCenter())) {
                                            getRepository().selectCandidate(adsorbLatLng);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }, delay);
    }

    /**
     * Null when the config, map or camera position is missing.
     */
    LatLng getCenter() {
        if (config == null || config.map == null || config.map.getCameraPosition() == null) {
            return null;
        }
        return config.map.getCameraPosition().target;
    }

    /**
     * 移动地图中心点
     */
    public void moveCamera(LatLng latLng, MapPadding padding, boolean animate, Float zoom) {
        if (latLng == null) {
            return;
        }
        CameraUpdate cameraUpdate;
        if (padding != null) {
            PoiLog.info("poiselector", "set map padding left:" + padding.left + ", top: " + padding.top + ", right: " + padding.right + ", bottom: " + padding.bottom);
            config.map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        config.map.stopAnimation();
        if (zoom != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        }
        if (animate) {
            cameraUpdate.getParams().animated = true;
            config.map.animateCamera(cameraUpdate, 150, null);
        } else {
            config.map.moveCamera(cameraUpdate);
        }
    }

    /**
     * A null callback is ignored, so the stored callback cannot be cleared this way.
     */
    public void setCallback(PoiConfirmCallback callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
    }

    /**
     * Retries settle handling when connectivity comes back while started, with no current address
     * and a ready map. onMapStableIfReady still requires the finger to be up.
     */
    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && started) {
                boolean networkAvailable = isNetworkAvailable(context);
                if (networkAvailable && !PoiConfirmSelector.this.networkAvailable && PoiConfirmManager.getInstance().getCurrentAddress() == null && mapReady) {
                    onMapStableIfReady(false);
                    pendingAdsorb = true;
                }
                PoiConfirmSelector.this.networkAvailable = networkAvailable;
            }
        }
    }

    /**
     * Static, so it affects every instance; each map drag sets it to true.
     */
    public static void setMockEnabled(boolean mockEnabled) {
        PoiConfirmSelector.mockEnabled = mockEnabled;
    }

    /**
     * The source is stored in the shared manager, not on this selector.
     */
    public void setSource(String source) {
        PoiConfirmManager.getInstance().setSource(source);
    }

    /**
     * Ignored when there is no absorber.
     */
    public void setAbsorbEnabled(boolean enabled) {
        if (absorber != null) {
            absorber.setEnabled(enabled);
        }
    }

    /**
     * All callbacks are delivered on the main thread by the notify methods.
     */
    public interface SelectorListener {
        void onDragStart();

        void onLoading(String type, LatLng latlng, String requestId);

        void onReverseFailed(LatLng latlng);

        void onAddressChanged(SelectionInfo sug, PoiAddress city);

        void onCityChanged(PoiAddress address);
    }
}
