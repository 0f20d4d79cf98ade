// Stand-in for the map SDK's pickup-point pin controller (com.didi.sdk.map.mappoiselect, not
// served; its renderer-side pin and bubble can't be had). It does the pin's work on the map
// stand-in: a pin location moves the camera there, and each location (set by the page or reached
// by dragging the map) is turned into a pickup point by asking the address SDK's POI client for
// the places there (getPlaceSuggest, nearest first) and taking the nearest; a place the user
// picked from the list (setSugRecPoi) is taken as it is. Listeners hear each new pickup point on
// the main thread.
package com.didi.sdk.map.mappoiselect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.PoiCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DepartureController implements IDepartureController {

    /** Hears the pickup point each time the pin settles on one. */
    public interface OnDepartureAddressChangedListener {
        void onDepartureAddressChanged(DepartureAddress address);
    }

    private final Context context;
    private final Map map;
    private final PoiSelectParam param;
    private final List<OnDepartureAddressChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String callerId;
    private String extendParams;
    private String operation = "";
    private RpcPoi sugRecPoi;
    private Location currentLocation;
    private boolean started;
    private boolean stopped;
    private boolean dragged;
    private int requestSeq;

    private final Map.OnMapGestureListener gestureListener = new Map.OnMapGestureListener() {
        public boolean onDown(float x, float y) { return false; }
        public boolean onUp(float x, float y) { return false; }
        public boolean onSingleTap(float x, float y) { return false; }
        public boolean onDoubleTap(float x, float y) { return false; }
        public boolean onLongPress(float x, float y) { return false; }
        public boolean onFling(float x, float y) { return false; }

        public boolean onMapDrag(float x, float y) {
            dragged = true;
            return false;
        }

        public void onMapStable() {
            if (dragged && map.getCameraPosition() != null) {
                dragged = false;
                operation = "drag_map";
                resolve(map.getCameraPosition().target);
            }
        }
    };

    public DepartureController(IDepartureParamModel paramModel) {
        context = paramModel.getContext();
        map = paramModel.getMap();
        param = paramModel.getPoiSelectParam();
        if (map != null) {
            map.addOnMapGestureListener(gestureListener);
        }
    }

    public void setConfigInfoProvider(IConfigInfoProvider provider) {
    }

    public void setCallerIdAndExtendParams(String callerId, String extendParams) {
        this.callerId = callerId;
        this.extendParams = extendParams;
    }

    public void setShowRecommendDeparture(boolean show) {
    }

    public void addDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDepartureAddressChangedListener(OnDepartureAddressChangedListener listener) {
        listeners.remove(listener);
    }

    public void updateCurrentLocation(Location location) {
        currentLocation = location;
    }

    public void setDepartureParkingCallBack(DepartureController60.DepartureParkingCallBack callBack) {
    }

    public void removeDepartureBubble() {
    }

    public void changeDepartureLocation(LatLng loc, String source, MapPadding padding, boolean visible, boolean skipSave,
                                        boolean animate, Float zoom) {
        moveTo(loc, zoom, padding);
    }

    public void forcePerformTask(boolean visible, String source, LatLng loc, Float zoom, MapPadding padding) {
        moveTo(loc, zoom, padding);
    }

    public void setSugRecPoi(RpcPoi poi) {
        sugRecPoi = poi;
    }

    public void setOperation(String operation) {
        this.operation = operation == null ? "" : operation;
    }

    public boolean isStarted() {
        return started && !stopped;
    }

    public void setStationFunctionAreaFence(StationV2FunctionAreaList areaList, StationV2FunctionArea area, MapPadding padding, float zoom) {
        // The pin goes to the area's first recommended point, taken as it is.
        if (area != null && area.areaRecPoi != null && !area.areaRecPoi.isEmpty()
                && area.areaRecPoi.get(0).isBaseInforNotEmpty()) {
            RpcPoi poi = area.areaRecPoi.get(0);
            sugRecPoi = poi;
            moveTo(new LatLng(poi.base_info.lat, poi.base_info.lng), zoom > 0 ? zoom : null, padding);
        }
    }

    public void stop() {
        stopped = true;
        listeners.clear();
        if (map != null) {
            map.removeOnMapGestureListener(gestureListener);
        }
    }

    private void moveTo(LatLng loc, Float zoom, MapPadding padding) {
        if (loc == null || stopped) {
            return;
        }
        started = true;
        if (map != null) {
            if (padding != null) {
                map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
            map.moveCamera(zoom != null ? CameraUpdateFactory.newLatLngZoom(loc, zoom) : CameraUpdateFactory.newLatLng(loc));
        }
        resolve(loc);
    }

    /** Turns a location into a pickup point: the picked place if it stands there, else the nearest place. */
    private void resolve(final LatLng loc) {
        final int seq = ++requestSeq;
        RpcPoi picked = sugRecPoi;
        if (picked != null && picked.isBaseInforNotEmpty()
                && picked.base_info.lat == loc.latitude && picked.base_info.lng == loc.longitude) {
            notifyAddress(new DepartureAddress(picked, false, picked.base_info.displayname));
            return;
        }
        sugRecPoi = null;
        if (param == null || context == null) {
            return;
        }
        PoiSelectParam request = param.clone();
        request.callerId = callerId;
        request.extendParam = extendParams;
        RpcPoiBaseInfo target = new RpcPoiBaseInfo();
        target.lat = loc.latitude;
        target.lng = loc.longitude;
        target.city_id = param.city_id;
        request.searchTargetAddress = target;
        if (currentLocation != null) {
            RpcPoiBaseInfo current = new RpcPoiBaseInfo();
            current.lat = currentLocation.latitude;
            current.lng = currentLocation.longtitude;
            request.currentAddress = current;
        }
        PoiBaseApiFactory.create(context, param.isGlobalRequest).getPlaceSuggest(request, new PoiCallback<RpcRecSug>() {
            @Override
            public void onSuccess(final RpcRecSug result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later pin move has asked again: only its answer counts.
                        if (seq != requestSeq || result == null || result.rec_poi_list == null || result.rec_poi_list.isEmpty()) {
                            return;
                        }
                        RpcPoi nearest = result.rec_poi_list.get(0);
                        if (nearest != null && nearest.isBaseInforNotEmpty()) {
                            notifyAddress(new DepartureAddress(nearest, true, nearest.base_info.displayname));
                        }
                    }
                });
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
    }

    private void notifyAddress(DepartureAddress address) {
        if (stopped) {
            return;
        }
        address.setOperation(operation);
        for (OnDepartureAddressChangedListener l : listeners) {
            l.onDepartureAddressChanged(address);
        }
    }
}
