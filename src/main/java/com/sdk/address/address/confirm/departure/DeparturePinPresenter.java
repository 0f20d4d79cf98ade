/*
 * Drives the departure pin on a map through an IDepartureController and feeds it device location.
 * start must run first: it stores the param, picks DepartureController60 or DepartureController,
 * registers this object for address changes and builds the location listener and option.
 * startLocationUpdates registers that listener, resumeLocation records a time and unregisters it,
 * and destroy stops everything and resets DepartureStateHolder. setDepartureLocation moves the pin
 * and writes its positions into the shared DepartureStateHolder, which getPinLocation reads back.
 * Address changes reported by the controller are passed on to addressChangedListener.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureController60;
import com.didi.sdk.map.mappoiselect.IDepartureController;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.sdk.address.address.model.LocationPoint;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.util.MapPaddingUtils;
import com.sdk.poibase.PoiDebugLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;

public class DeparturePinPresenter implements DepartureController.OnDepartureAddressChangedListener {

    /**
     * 地图、context、定位
     */
    public Context context;
    public Map map;

    /**
     * 传参
     */
    public PoiSelectParam selectParam;
    public RpcPoi startPoi;

    private DIDILocationUpdateOption locationOption;
    private LocationListener2 locationListener;
    /**
     * Cleared by destroy; the location callback checks it, so a fix delivered after destroy is
     * dropped.
     */
    public boolean isLocationListening;

    private MapPadding mapPadding;

    /**
     * Lets setDepartureLocation call forcePerformTask on its first call only, once per presenter
     * instance.
     */
    private boolean needsInitialTask = true;

    /**
     * pin 控制器 和 回调
     */
    public IDepartureController departureController;
    /**
     * The page's receiver for pin address changes; while null, changes are dropped.
     */
    public DepartureController.OnDepartureAddressChangedListener addressChangedListener;


    /**
     * Only stores context and map; the controller and listener exist only after start.
     */
    DeparturePinPresenter(Context context, Map map) {
        this.context = context;
        this.map = map;
    }

    /**
     * 1。 初始化 pin 控制器、监听出发点变化
     * 2。 创建定位监听，维护 currentLocation
     */
    public void start(boolean showPinNewStyle, final PoiSelectParam param, MapPadding padding) {
        selectParam = param;
        mapPadding = padding;

        // startPoi stays null when there is no param or no start pair.
        if (selectParam != null) {
            if (selectParam.startPoiAddressPair != null) {
                startPoi = selectParam.startPoiAddressPair.rpcPoi;
            }
        }

        // The model returns context, map and selectParam from the fields at each call, so later
        // changes to them reach the controller.
        final IDepartureParamModel paramModel = createParamModel();

        if (showPinNewStyle) {
            departureController = new DepartureController60(paramModel);
        } else {
            departureController = new DepartureController(paramModel);
        }
        departureController.setConfigInfoProvider(new IConfigInfoProvider() {
        });

        departureController.setCallerIdAndExtendParams(selectParam.callerId, selectParam.extendParam);

        // 设置展示 级联，置于上车点动画中
        departureController.setShowRecommendDeparture(true);


        // Paired with the removal in destroy.
        departureController.addDepartureAddressChangedListener(this);


        // 定位监听

        isLocationListening = true;
        // Each fix is converted to the controller's Location type; errors and status updates are
        // ignored.
        locationListener = new LocationListener2() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                if (!isLocationListening) {
                    return;
                }
                departureController.updateCurrentLocation(convertLocation(location));
            }

            @Override
            public void onLocationError(int i, LocResult errorInfo) {

            }

            @Override
            public void onStatusUpdate(String s, int i, String errMsg) {

            }
        };

        // Only builds the option; nothing is requested until startLocationUpdates.
        locationOption = DIDILocationManager.getInstance(context).getDefaultLocationUpdateOption();
        locationOption.setTag("departure_page_pin");
    }

    private IDepartureParamModel createParamModel() {
        return new IDepartureParamModel() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public Map getMap() {
                return map;
            }

            @Override
            public PoiSelectParam getPoiSelectParam() {
                return selectParam;
            }
        };
    }

    /**
     * Uses the listener and option built in start, so start must come first.
     */
    void startLocationUpdates() {
        DIDILocationManager.getInstance(context).requestLocationUpdates(locationListener, locationOption);
    }

    /**
     * Stamps the shared state with the current time, then unregisters the listener; updates start
     * again only through startLocationUpdates.
     */
    void resumeLocation() {
        DepartureStateHolder.getInstance().timestamp = System.currentTimeMillis();
        DIDILocationManager.getInstance(context).removeLocationUpdates(locationListener);
    }

    /**
     * The flag is cleared first so callbacks still in flight are ignored; the listener is nulled
     * so a second call skips removal, and the controller built in start is stopped.
     */
    void destroy() {
        isLocationListening = false;

        PoiDebugLog.log("departurepin", "destroy");
        if (locationListener != null) {
            DIDILocationManager.getInstance(context).removeLocationUpdates(locationListener);
            locationListener = null;
        }
        DepartureStateHolder.reset();
        departureController.removeDepartureAddressChangedListener(this);
        departureController.stop();
    }


    public void setParkingCallBack(DepartureController60.DepartureParkingCallBack callBack) {
        if (departureController != null) {
            departureController.setDepartureParkingCallBack(callBack);
        }
    }


    /**
     * Hands the pin's new pickup point on to the page while it listens (map mode only).
     */
    @Override
    public void onDepartureAddressChanged(DepartureAddress address) {
        if (addressChangedListener != null) {
            addressChangedListener.onDepartureAddressChanged(address);
        }
    }

    void removeBubble() {
        departureController.removeDepartureBubble();
    }

    /**
     * Records the move in the shared state, chooses a padding, pushes the latest fix and then
     * moves the pin.
     */
    void setDepartureLocation(LatLng currentCenter, LatLng loc,
                              boolean setLocation,
                              Float zoom,
                              boolean visible,
                              boolean skipSave,
                              String logicSrc) {
        PoiDebugLog.log("departurepin", "setDepartureLocation set loc move to: " + loc);
        DepartureStateHolder.getInstance();
        // reset swaps in a new holder, so every field returns to its default before the values
        // below are written; with skipSave true, lastSource and lastLocation therefore stay null.
        DepartureStateHolder.reset();

        DepartureStateHolder.getInstance().isLocationSet = setLocation;
        DepartureStateHolder.getInstance().pinSource = logicSrc;
        DepartureStateHolder.getInstance().pinLocation = currentCenter;
        DepartureStateHolder.getInstance().showCard = visible;

        if (!skipSave) {
            DepartureStateHolder.getInstance().lastSource = logicSrc;
            DepartureStateHolder.getInstance().lastLocation = loc;
        }

        // A padding given to start wins; otherwise a Google map failing the check gets 5, 0, 5 and
        // 112 dp in the constructor's order, and anything else gets the default padding.
        MapPadding tmpPadding = mapPadding;
        if (tmpPadding == null) {
            if (map.getMapVendor() == MapVendor.GOOGLE && !com.didi.common.b.a_2.a(context)) {
                tmpPadding = new MapPadding(AddressUtil.dp2px(context, 5.0F), 0, AddressUtil.dp2px(context, 5.0F), AddressUtil.dp2px(context, 112.0F));
            } else {
                tmpPadding = MapPaddingUtils.getDefaultPadding(context);
            }
        }

        // The controller is given a current fix before the move, but only when the last known
        // location is effective.
        DIDILocation dl = DIDILocationManager.getInstance(context).getLastKnownLocation();
        if (dl != null && dl.isEffective()) {
            departureController.updateCurrentLocation(convertLocation(dl));
        }

        departureController.changeDepartureLocation(loc, logicSrc, tmpPadding, visible, skipSave,
                !setLocation, zoom);

        if (needsInitialTask) {
            // 首次 入场，强制设置
            needsInitialTask = false;
            departureController.forcePerformTask(visible, logicSrc, loc, zoom, tmpPadding);
        }

    }

    /**
     * 获取 pin 位置
     *
     * @param isDefaultState 为 true 时使用当前定位，否则使用保存的 pin 位置
     */
    LocationPoint getPinLocation(boolean isDefaultState) {

        String lastSourceStr;
        LatLng lastLoc;
        // 定位使用 定位图标；非定位使用 startpoi 源
        if (isDefaultState) {
            DIDILocation didiLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
            if (didiLocation != null && didiLocation.isEffective()) {
                lastSourceStr = didiLocation.getCoordinateType() == 0 ? "wgs84" : "gcj02";
                lastLoc = new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude());
                PoiDebugLog.log("departurepin", "pin_loc using loc: " + lastLoc);

            } else {
                lastSourceStr = "";
                lastLoc = null;
            }
        } else {
            lastSourceStr = DepartureStateHolder.getInstance().lastSource;
            lastLoc = DepartureStateHolder.getInstance().lastLocation;
            if (lastLoc == null) {
                lastSourceStr = DepartureStateHolder.getInstance().pinSource;
                lastLoc = DepartureStateHolder.getInstance().pinLocation;
            }
            PoiDebugLog.log("departurepin", "pin_loc using db: " + lastLoc);
        }

        LocationPoint locationPoint = new LocationPoint();
        locationPoint.latLng = lastLoc;
        locationPoint.text = lastSourceStr;
        return locationPoint;
    }

    /**
     * Copies each field one to one; the target field is spelled longtitude.
     */
    @NonNull
    public Location convertLocation(DIDILocation didiLocation) {
        Location newLocation = new Location();
        newLocation.longtitude = didiLocation.getLongitude();
        newLocation.latitude = didiLocation.getLatitude();
        newLocation.accuracy = didiLocation.getAccuracy();
        newLocation.altitude = didiLocation.getAltitude();
        newLocation.time = didiLocation.getTime();
        newLocation.provider = didiLocation.getProvider();
        newLocation.bearing = didiLocation.getBearing();
        newLocation.speed = didiLocation.getSpeed();
        newLocation.coordinateType = didiLocation.getCoordinateType();
        return newLocation;
    }


    /**
     * Both setters do nothing before start has created the controller.
     */
    void setSugRecPoi(RpcPoi rpcPoi) {
        if (departureController != null) {
            departureController.setSugRecPoi(rpcPoi);

            PoiDebugLog.log("departurepin", "setSugRecPoi poi: " + rpcPoi);
        }
    }

    void setPinOperation(String operation){
        if (departureController != null) {
            departureController.setOperation(operation);

            PoiDebugLog.log("departurepin", "setPinOperation op: " + operation);
        }
    }

    /**
     * Applies the fence only once the controller reports it has started.
     */
    public void setStationFunctionArea(StationV2FunctionAreaList areaList,
                                       StationV2FunctionArea area,
                                       MapPadding padding,
                                       float zoom) {
        if (departureController != null && departureController.isStarted()) {
            departureController.setStationFunctionAreaFence(areaList, area, padding, zoom);
        }
    }

}
