/*
 * Moves a destination pin on a map and reports its address changes. start(param) builds controller
 * settings from the param, creates the map controller and registers this object with it. The
 * controller then calls back here on drag, loading, reverse-geocode result and failure, and each
 * callback is forwarded to the public listener field, or dropped if that field is null. start also
 * creates a location listener that passes each new fix to the controller while pinActive is true.
 * startLocation and stopLocation turn those updates on and off, and destroy ends everything. start
 * must run before startLocation, destroy, findBubble, setPinMoveEnabled and
 * setDestinationLocation, which use its objects without null checks.
 */
package com.sdk.address.address.confirm.destination;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.map.common.base.AddressChangeListener;
import com.didi.sdk.map.common.base.bubble.Bubble;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.map.common.base.model.DestinationManager;
import com.didi.sdk.map.common.base.util.MapPoiUtils;
import com.didi.sdk.map.common.destination.DestinationController;
import com.didi.sdk.map.common.destination.DestinationMapApi;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.sdk.poibase.PoiDebugLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

/**
 * Implements AddressChangeListener so the controller can report pin events to this object, which
 * then relays them.
 */
public class DestinationPin implements AddressChangeListener {
    private Context context;
    private PoiSelectParam param;

    private Map map;

    private LocationListener2 locationCallback;
    private DIDILocationUpdateOption locationRequest;

    public AddressChangeListener listener;
    /**
     * Stays null until start. The small setters below check for null and do nothing before start.
     */
    public DestinationMapApi pinPresenter;
    /**
     * Set by start and cleared by destroy. The location listener checks it so that fixes arriving
     * after destroy are ignored.
     */
    public boolean pinActive;

    /**
     * Only stores the context and map. The controller and location objects are created later, in
     * start.
     */
    DestinationPin(Context context, Map map) {
        this.context = context;
        this.map = map;
    }

    /**
     * 初始化pin点位置的定位监听，pinpresenter
     */
    public void start(PoiSelectParam param) {
        // The param must be stored first, because buildRequest reads this.param and would fail if
        // it were null.
        this.param = param;
        // pin点对象
        pinPresenter = new DestinationController(buildRequest());
        // Registering this object routes the controller's pin and address callbacks to the
        // overrides below.
        pinPresenter.addMarkerPolicy(this);
        pinActive = true;

        // 准备位置监听
        locationCallback = new LocationListener2() {
            @Override
            public void onLocationChanged(DIDILocation didiLocation) {
                if (!pinActive) {
                    return;
                }

                pinPresenter.setDestinationModel(toLocationInfo(didiLocation));
            }

            @Override
            public void onLocationError(int i, LocResult locResult) {
            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {
            }
        };

        // locationRequest is the manager's default option, tagged with "destination_page_pin".
        // startLocation then uses it.
        locationRequest = DIDILocationManager.getInstance(context).getDefaultLocationUpdateOption();
        locationRequest.setTag("destination_page_pin");
    }

    private ControllerParams buildRequest() {

        // Reads product id, access key and caller id directly from param, so param must not be
        // null here.
        ControllerParams.Builder builder = new ControllerParams.Builder(
                context, map,
                param.productid,
                param.accKey,
                "destination_confirm_mode");

        // 手机号
        if (param.getUserInfoCallback != null
                && !TextUtils.isEmpty(param.getUserInfoCallback.getPhoneNumber())) {
            // The phone number, passenger id and token are each set only when the callback exists
            // and that value is non-empty.
            builder.setPhone(param.getUserInfoCallback.getPhoneNumber());
        }

        if (param.getUserInfoCallback != null
                && !TextUtils.isEmpty(param.getUserInfoCallback.getUid())) {
            builder.setPassengerId(param.getUserInfoCallback.getUid());
        }

        // token
        if (param.getUserInfoCallback != null
                && !TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
            builder.setToken(param.getUserInfoCallback.getToken());
        }

        builder.setGlobalRequest(param.isGlobalRequest);

        if (param != null && param.startPoiAddressPair != null && param.startPoiAddressPair.isRpcPoiNotempty()) {
            builder.setStartPoi(param.startPoiAddressPair.rpcPoi);
        }
        if (param != null && param.endPoiAddressPair != null && param.endPoiAddressPair.isRpcPoiNotempty()) {
            builder.setEndPoi(param.endPoiAddressPair.rpcPoi);
        }
        // The suggested poi is taken from the end pair even when isRpcPoiNotempty is false. It is
        // set to null only when there is no end pair.
        if (param != null && param.endPoiAddressPair != null) {
            builder.setSugPoi(param.endPoiAddressPair.rpcPoi);
        } else {
            builder.setSugPoi(null);
        }
        builder.setCallerId(param.callerId);
        return builder.build();
    }

    /**
     * 开始位置监听
     */
    void startLocation() {
        // Uses the listener and option created by start, so start must run first.
        DIDILocationManager.getInstance(context).requestLocationUpdates(locationCallback, locationRequest);
    }

    /**
     * 停止位置监听
     */
    void stopLocation() {
        // Only stops the updates. pinActive, the controller registration and the markers stay in
        // place, so startLocation can resume later.
        DIDILocationManager.getInstance(context).removeLocationUpdates(locationCallback);
    }

    void destroy() {
        // pinActive is cleared first so that a fix delivered during teardown is ignored.
        pinActive = false;
        PoiDebugLog.log("DestinationPin", "destroy");
        if (locationCallback != null) {
            DIDILocationManager.getInstance(context).removeLocationUpdates(locationCallback);
            // Clearing the reference makes a second destroy skip the removal. The controller calls
            // after it still run and need start to have happened.
            locationCallback = null;
        }

        pinPresenter.removeMarkerPolicy(this);
        pinPresenter.clearMarkers();
    }

    /**
     * 查找气泡
     */
    <T extends Bubble> T findBubble(Class clazz) {
        // This is an unchecked cast. The caller's T must match clazz, or a ClassCastException is
        // thrown where the result is used.
        return (T) pinPresenter.findBubble(clazz, "destination_confirm_mode");
    }

    public void setPinMoveEnabled(boolean enabled) {
        // Enabling pin movement is passed to the controller as marker visibility.
        pinPresenter.setMarkerVisible(enabled);
    }

    /**
     * 将pin点移动到指定位置
     *
     * @param moveLoc  最终展示在UI上的定位对象
     */
    void setDestinationLocation(LatLng loc, LatLng moveLoc, boolean moveLoad,
                                Float moveZoom, boolean run, boolean addressAndMove, String srcTag) {
        PoiDebugLog.log("DestinationPin", "setDestinationLocation set loc move to: " + moveLoc);
        MapPadding padding = MapPoiUtils.getDefaultPadding(context);

        DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();
        // The controller is given the last known fix only when one exists and isEffective.
        // Otherwise it keeps whatever fix it already had.
        if (location != null && location.isEffective()) {
            pinPresenter.setDestinationModel(toLocationInfo(location));
        }

        // 移动pin点到目标位置
        pinPresenter.showPoiMarker(moveLoc, srcTag, padding, run, addressAndMove, !moveLoad, moveZoom);
    }

    /**
     * The controller's drag start is forwarded as onStartDragging. With no listener set, the event
     * is dropped.
     */
    @Override
    public void onDragStart() {
        PoiDebugLog.log("DestinationPin", "onStartDragging");
        if (listener != null) {
            listener.onStartDragging();
        }
    }

    @Override
    public void onLoadingLocation(LatLng latLng, String srcTag) {
        PoiDebugLog.log("DestinationPin", "onDestinationLoading: " + latLng);

        if (listener != null) {
            listener.onDestinationLoading(latLng, srcTag);
        }
    }

    @Override
    public void onDestinationAddressChanged(CommonAddressResult addressResult) {

        if (addressResult != null && addressResult.getAddress() != null
                && addressResult.getAddress().isBaseInforNotEmpty()) {
            PoiDebugLog.log("DestinationPin", "onDestinationAddressChanged: " + addressResult.getAddress().base_info);
        }

        if (listener != null) {
            listener.onDestinationAddressChanged(addressResult);
        }
    }


    /**
     * A failed reverse lookup is forwarded as onFetchAddressFailed, with the same point and source
     * tag.
     */
    @Override
    public void onReverseFailed(LatLng latLng, String srcTag) {
        PoiDebugLog.log("DestinationPin", "onFetchAddressFailed");

        if (listener != null) {
            listener.onFetchAddressFailed(latLng, srcTag);
        }
    }

    @Override
    public void onAddressChanged(CommonAddressResult addressResult) {
        if (listener != null) {
            listener.onAddressChanged(addressResult);
        }
    }

    /**
     * Copies each field of the fix into a new DestinationManager. didiLoc must not be null,
     * because every field is read from it.
     */
    @NonNull
    public DestinationManager toLocationInfo(DIDILocation didiLoc) {
        DestinationManager didiLocation = new DestinationManager();
        didiLocation.longitude = didiLoc.getLongitude();
        didiLocation.latitude = didiLoc.getLatitude();
        didiLocation.accuracy = didiLoc.getAccuracy();
        didiLocation.altitude = didiLoc.getAltitude();
        didiLocation.time = didiLoc.getTime();
        didiLocation.provider = didiLoc.getProvider();
        didiLocation.bearing = didiLoc.getBearing();
        didiLocation.speed = didiLoc.getSpeed();
        didiLocation.coordinateType = didiLoc.getCoordinateType();
        return didiLocation;
    }


    /**
     * 设置建议点
     */
    void setSuggestPoi(RpcPoi rpcPoi) {
        if (pinPresenter != null) {
            pinPresenter.setSuggestPoi(rpcPoi);
            PoiDebugLog.log("DestinationPin", "setSugRecPoi poi: " + rpcPoi);
        }
    }

    void setPinOperation(String op) {
        if (pinPresenter != null) {
            pinPresenter.setPinOperation(op);
            PoiDebugLog.log("DestinationPin", "setPinOperation op: " + op);
        }
    }

    void setDragGuidePoi(RpcPoi rpcPoi) {
        if (pinPresenter != null) {
            pinPresenter.setDragGuidePoi(rpcPoi);
            PoiDebugLog.log("DestinationPin", "setDragGuidePoi rpcPoi: " + rpcPoi);
        }
    }

    /**
     * Clears the markers but keeps the controller registration and location updates. Use destroy
     * for a full teardown.
     */
    void stop() {
        if (pinPresenter != null) {
            pinPresenter.clearMarkers();
            PoiDebugLog.log("DestinationPin", "stop...");
        }
    }

    void setShowMode(String showMode) {
        if (pinPresenter != null) {
            pinPresenter.setShowMode(showMode);
            PoiDebugLog.log("DestinationPin", "setShowMode showMode: " + showMode);
        }
    }

    void setSupportDragReverse(boolean supportDragReverse) {
        if (pinPresenter != null) {
            pinPresenter.setSupportDragReverse(supportDragReverse);
            PoiDebugLog.log("DestinationPin", "setSupportDragReverse: " + supportDragReverse);
        }
    }

    /**
     * 设置吸附地址
     */
    public void setAbsorbAddress(RpcPoi rpcPoi) {
        if (pinPresenter != null) {
            pinPresenter.setAbsorbAddress(rpcPoi);
            PoiDebugLog.log("DestinationPin", "setAbsorbAddress...: " + rpcPoi);
        }
    }

    public void doBestView(MapPadding padding) {
        if (pinPresenter != null) {
            pinPresenter.doBestView(padding);
            PoiDebugLog.log("DestinationPin", "doBestView...: " + padding);
        }
    }

    public void removeDestinationMarker() {
        if (pinPresenter != null) {
            pinPresenter.removeDestinationMarker();
            PoiDebugLog.log("DestinationPin", "removeDestinationMarker......");
        }
    }


}
