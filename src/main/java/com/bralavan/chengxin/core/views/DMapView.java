/*
 * Wraps a Didi MapView in a FrameLayout and loads its DidiMap asynchronously. Settings such as the
 * traffic layer, traffic events and the gesture listener are cached in fields while the map is
 * absent, and applyMapSettings replays them once the map arrives. Camera moves, getMap, marker
 * removal and zoom lookup go through ensureMap, which reports whether the map exists and can start
 * a load. The host must forward its lifecycle to startMap, resumeMap, pauseMap, stopMap and
 * destroyMap. After destroyMap both mapView and map are null, so no lifecycle method may be called
 * again.
 */
package com.bralavan.chengxin.core.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.map.outer.map.CameraUpdate;
import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.map.OnMapReadyCallback;
import com.didi.map.outer.map.d;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.OnMapGestureListener;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.u;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.bralavan.chengxin.core.R;
import com.bralavan.chengxin.location.LocationManager;

import java.util.HashMap;

public class DMapView extends FrameLayout implements LocationListener2 {

    /**
     * Created in addMapView and set to null by destroyMap.
     */
    protected MapView mapView;
    /**
     * Null until onMapReady delivers it through applyMapSettings, and null again after destroyMap;
     * every map call first checks it.
     */
    protected DidiMap map;
    /**
     * Only repositioned by onLocationChanged and cleared by removeLocationMarker; nothing here
     * creates it.
     */
    protected Marker locationMarker;
    private ImageView locateButton, trafficButton;
    /**
     * Desired traffic state, kept even while map is null and toggled by the traffic button.
     */
    private boolean trafficEnabled;
    /**
     * Remembered so it can be attached when the map finishes loading.
     */
    private OnMapGestureListener gestureListener;
    private HashMap<String, u> overlayCache = new HashMap();
    private int fromPage = 0;
    private boolean showTraffic = true;
    private boolean showFakeTraffic = true;
    private long lastUpdateTime;
    /**
     * Keeps a single getMapAsync request in flight; onMapReady resets it.
     */
    private boolean mapLoading = false;
    /**
     * Passed by moveToMyLocation; when null, that move is instant instead of animated.
     */
    private DidiMap.CancelableCallback mapCenterCallback;
    private MapCallback mapCallBack;

    /**
     * Notified once the map exists, either from the initial forced load or immediately in
     * setMapCallBack if the map is already loaded.
     */
    public interface MapCallback {
        void onMapPrepared();
    }

    public DMapView(Context context) {
        super(context);
        initView(context);
    }

    public DMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public DMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The map view must be added first, because loadMap returns early while mapView is null.
     */
    private void initView(Context context) {
        addMapView(context);
        initMapIfNeeded();
    }

    /**
     * 初始化地图及相关
     */
    private void initMapIfNeeded() {
        lastUpdateTime = System.currentTimeMillis();
        if (map == null) {
            // force is true, so the ready map notifies mapCallBack if one has been set by then.
            loadMap(true);
        }
    }

    private void addMapView(Context context) {
        new d().d(false);
        mapView = new MapView(context);
        addView(mapView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * force is true only for the constructor load; loads started by ensureMap pass false and never
     * call onMapPrepared.
     */
    private void loadMap(final boolean force) {
        if (mapLoading) {
            return;
        }

        mapLoading = true;

        if (mapView == null) {
            return;
        }

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(DidiMap didiMap) {
                // Cleared before handling, so a later loadMap can run again.
                mapLoading = false;
                onDidiMapReady(didiMap, force);
            }
        });
    }


    /**
     * Enables the my-location layer and stores and configures the map. The callback fires only
     * when the load was forced.
     */
    private void onDidiMapReady(DidiMap didiMap, boolean force) {
        didiMap.setMyLocationEnabled(true);
        applyMapSettings(didiMap);
        if (force && mapCallBack != null) {
            mapCallBack.onMapPrepared();
        }

    }

    /**
     * map is assigned first because setTrafficEnabled returns early while map is null.
     */
    private void applyMapSettings(DidiMap didiMap) {
        map = didiMap;
        // 屏蔽多余玩法
        map.getUiSettings().a(false);
        // Going through setTrafficEnabled also syncs the traffic button icon with the cached
        // state.
        setTrafficEnabled(trafficEnabled);
        map.setShowTrafficEvent(showTraffic);
        map.setShowFakeTrafficEvent(showFakeTraffic);
        if (gestureListener != null) {
            map.a(gestureListener);
        }
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    /**
     * Covers both orders: if the map loaded before this call, the callback fires here; otherwise
     * it fires from onDidiMapReady.
     */
    public void setMapCallBack(MapCallback mapCallBack) {
        this.mapCallBack = mapCallBack;
        if (map != null) {
            mapCallBack.onMapPrepared();
        }
    }

    /**
     * 保证DidiMap已经加载，保证后续操作中对map的应用不为空
     *
     * @param forceLoad true：未加载时触发加载，false：仅检查map是否有效
     * @return map是否可用
     */
    public boolean ensureMap(boolean forceLoad) {
        // With forceLoad true and no map, this starts loadMap(false) yet still returns false. The
        // caller's operation is skipped, not queued.
        if (map != null) {
            return true;
        }

        if (forceLoad) {
            loadMap(false);
        }
        return false;
    }

    /**
     * 设置开启/关闭 交通事件
     */
    public void setShowTrafficEvent(boolean enabled) {
        // Cached so applyMapSettings can apply it when the map loads later.
        showTraffic = enabled;
        if (map != null) {
            map.setShowTrafficEvent(showTraffic);
        }
    }

    /**
     * 设置开启/关闭仿拥堵点事件
     */
    public void setShowFakeTrafficEvent(boolean enabled) {
        showFakeTraffic = enabled;
        if (map != null) {
            map.setShowFakeTrafficEvent(showFakeTraffic);
        }
    }

    /**
     * Null targets are ignored. The zoom is used as given, and the move is instant because no
     * callback is passed.
     */
    public void moveCamera(LatLng latLng, float zoom) {
        if (latLng == null) {
            return;
        }

        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        applyCameraUpdate(update, null);
    }

    /**
     * Keeps the current tilt and bearing and replaces the zoom only when it is above 1.0. For
     * example, with the camera at zoom 16, a zoom of 13 gives 13, while 0 or 1.0 keeps 16.
     */
    public void moveCameraWithCallback(LatLng latLng, float zoom, DidiMap.CancelableCallback callback) {
        if (latLng == null) {
            return;
        }

        //没有被销毁
        if (ensureMap(true)) {
            CameraPosition camera = map.getCameraPosition();
            if (camera != null) {
                CameraPosition p = new CameraPosition(
                        latLng,
                        zoom > 1.0f ? zoom : camera.zoom,
                        camera.tilt,
                        camera.bearing);

                CameraUpdate update = CameraUpdateFactory.newCameraPosition(p);
                // A null callback means an instant moveCamera; otherwise the move is animated.
                applyCameraUpdate(update, callback);

            } else {
                // With no camera position, only the target changes and the zoom stays as it is.
                CameraUpdate update = CameraUpdateFactory.newLatLng(latLng);
                applyCameraUpdate(update, callback);
            }
        }
    }

    public void moveToMyLocation() {
        // Centers on the last known location at zoom 13. If LocationManager has no last fix, the
        // null target makes this a no-op.
        moveCameraWithCallback(LocationManager.getInstance().getLastLatLng(), 13f, mapCenterCallback);
    }

    /**
     * The button must not be null; each click recenters on the last known location.
     */
    public void setBtnLocate(ImageView btnLocate) {
        this.locateButton = btnLocate;
        locateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToMyLocation();
            }
        });
    }

    /**
     * Each click flips the cached state. The trailing call syncs the icon with the current state
     * when the map is loaded.
     */
    public void setBtnTraffic(ImageView btnTraffic) {
        this.trafficButton = btnTraffic;
        trafficButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trafficEnabled = !trafficEnabled;
                setTrafficEnabled(trafficEnabled);
            }
        });
        setTrafficEnabled(trafficEnabled);
    }

    /**
     * The state is stored before the null check so it survives until the map loads. The map layer
     * and the icon update only once the map exists.
     */
    public void setTrafficEnabled(boolean trafficEnabled) {
        this.trafficEnabled = trafficEnabled;
        if (map == null) {
            return;
        }

        map.setTrafficEnabled(this.trafficEnabled);

        if (trafficButton != null) {
            int id = this.trafficEnabled ? R.drawable.button_traffic_on_selector : R.drawable.button_traffic_off_selector;
            trafficButton.setImageResource(id);
        }
    }

    /**
     * Returns 15 while the map is not loaded; the first such call also starts a load.
     */
    public float getMaxZoomLevel() {
        if (ensureMap(true)) {
            return map.getMaxZoomLevel();
        }

        return 15f;
    }

    public void setMapGestureListener(OnMapGestureListener l) {
        this.gestureListener = l;
        if (map != null) {
            map.a(gestureListener);
        }
    }

    public View getView() {
        return this;
    }

    /**
     * The reference is cleared even when removal was skipped because the map is not loaded.
     */
    public void removeLocationMarker() {
        removeMarker(locationMarker);
        locationMarker = null;
    }

    public void removeMarker(Marker marker) {
        if (marker == null) {
            return;
        }

        // Uses ensureMap(false) so a marker removal never triggers a map load; exceptions from
        // remove are printed and swallowed.
        if (ensureMap(false)) {
            try {
                marker.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null until the map loads; the first such call starts the load.
     */
    public DidiMap getMap() {
        if (!ensureMap(true))
            return null;
        return map;
    }

    /****Map生命周期处理****/
    public void startMap() {
        // Location updates feed the marker in onLocationChanged(DIDILocation) and are registered
        // only between startMap and destroyMap.
        mapView.onStart();
        LocationManager.getInstance().registerLocationListener(this);
    }

    /**
     * Re-applies the UI setting on every resume once the map is available.
     */
    public void resumeMap() {
        mapView.onResume();
        if (ensureMap(true)) {
            // 屏蔽多余玩法
            map.getUiSettings().a(false);
        }
    }

    public void pauseMap() {
        mapView.onPause();
    }

    public void stopMap() {
        mapView.onStop();
    }

    /**
     * Removes the marker and location listener before dropping the map, then destroys and releases
     * the view last.
     */
    public void destroyMap() {
        //清理定位标记及定位监听
        removeLocationMarker();
        LocationManager.getInstance().unregisterLocationListener(this);

        //清除地图的引用
        if (ensureMap(false)) {
            if (gestureListener != null) {
                map.a(gestureListener);
            }
            map.l();
            map = null;
        }

        mapView.onDestroy();
        mapView = null;
    }

    public void onLocationError(int errorCode, LocResult errorInfo) {
    }

    public void onStatusUpdate(String statuses, int errorCode, String description) {
    }

    /**
     * Only moves an existing marker; a null location or a missing marker is ignored.
     */
    public void onLocationChanged(DIDILocation location) {
        if (location != null && locationMarker != null) {
            locationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * With no map, the update is dropped while a load is started in the background.
     */
    private void applyCameraUpdate(CameraUpdate update, DidiMap.CancelableCallback callback) {
        if (ensureMap(true)) {
            if (callback == null) {
                map.moveCamera(update);
            } else {
                map.animateCamera(update, callback);
            }
        }
    }

    /**
     * 地图中心移动到自身位置
     * @param callback
     */
    public void setMapcenterMoveToMyLocationCallback(DidiMap.CancelableCallback callback) {
        // Also switches moveToMyLocation from an instant move to an animated one.
        this.mapCenterCallback = callback;
    }
}
