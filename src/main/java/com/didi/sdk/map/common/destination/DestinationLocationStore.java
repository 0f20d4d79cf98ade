/*
 * Holds the app's destination state in one lazily created store: the chosen drop-off result and
 * its coordinates, the latest destination-point response, the recommended points, a cached copy of
 * them and the drop-off fence. requestDestination builds a request from the controller params, the
 * user location and the pin location, sends it through the POI API and passes the time-stamped
 * response to the caller's callback. The caller stores that response with updateRecPoints or
 * updateCachedRecPoints. updateDestination or setDestinationFromInfo then builds a
 * CommonAddressResult and dispatches ACTION_MODIFY_DESTINATION_ADDRESS, with status 1 carrying the
 * result and status 2 carrying the coordinates when no point exists.
 */
package com.didi.sdk.map.common.destination;

import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.Event;
import com.didi.sdk.event.EventMessage;
import com.didi.sdk.log.Log2;
import com.didi.sdk.map.common.base.model.CityInfo;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.map.common.base.model.DestinationManager;
import com.didi.sdk.map.common.base.model.PoiLocation;
import com.didi.sdk.map.common.base.util.MapPoiUtils;
import com.didi.sdk.store.KeyValueStore;
import com.didi.sdk.store.StoreCallback;
import com.didi.sdk.util.collection.CollectionUtils;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.PoiCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.endInfor.DestationParkInfor;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.poi.FenceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DestinationLocationStore extends KeyValueStore {
    private final String TAG = DestinationLocationStore.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built store.
     */
    private static volatile DestinationLocationStore instance;
    public CommonAddressResult destinationResult;
    public LatLng destinationLatLng;
    /**
     * Latest destination-point response, shared by the getters; a null value here is what makes
     * getRecEndPoints and getCachedRecPoints return null.
     */
    private DestinationPointInfo pointInfo;
    public CityInfo sourceLocation;
    public FenceInfo fenceInfo = null;
    /**
     * Filled only by updateRecPoints, which clears it and refills it in place rather than
     * replacing the list.
     */
    private List<RpcPoi> recEndPoints = new ArrayList<>();
    public RpcPoi recPoi;                  // 推荐点
    public RpcPoi clickModePoi;            // 点击模式按钮时选择的终点
    // 标识请求来源
    public String sourceType = "";
    // 地图拖动次数
    public int mapDragTimes = 0;
    // 请求目的地时传递的模式
    public String mode = "o";
    // 记录上一个返回地址
    public CommonAddressResult previousResult;
    // 当前落点的来源操作（如 drag_map）
    public String title = "";
    // 拖动引导点
    public RpcPoi dragPoi;
    // 吸附地址
    public RpcPoi absorbAddress;
    // 吸附地址变化后，同一位置也需重新反查
    private boolean poiChanged;

    public void setMapDragTimes(int mapDragTimes) {
        MapPoiUtils.logDebug(TAG, "setMapDragTimes--mapDragTimes=" + mapDragTimes);
        this.mapDragTimes = mapDragTimes;
    }

    /**
     * Kept apart from recEndPoints and filled only by updateCachedRecPoints, so a later
     * updateRecPoints leaves these points as they are.
     */
    private List<RpcPoi> cachedRecPoints= new ArrayList<>();

    /**
     * A null or empty sourceType reads as "unknown" here, but requestDestination sends the raw
     * field, so the request carries "" instead.
     */
    public String getSourceType() {
        if (TextUtils.isEmpty(sourceType)) {
            return "unknown";
        }
        return sourceType;
    }

    public static DestinationLocationStore getInstance() {
        if (instance == null) {
            synchronized (DestinationLocationStore.class) {
                if (instance == null) {
                    instance = new DestinationLocationStore();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the store; the string is the store
     * name handed to KeyValueStore.
     */
    private DestinationLocationStore() {
        super("framework-DestinationLocationStore");
    }

    /**
     * 获取推荐点，未获取目的地数据时为空
     */
    public List<RpcPoi> getRecEndPoints() {
        // Null means no response has been stored yet, which differs from an empty list, meaning a
        // response with no recommendations.
        if (pointInfo == null) {
            return null;
        } else {
            ArrayList<RpcPoi> result = new ArrayList<>();
            if (!CollectionUtils.isEmpty(recEndPoints)) {
                // Writes the current response's searchId onto the shared RpcPoi objects; the
                // returned list is new, but its elements are the stored objects.
                for(RpcPoi item:recEndPoints){
                    item.searchId = pointInfo.searchId;
                }
                result.addAll(recEndPoints);
            }
            return result;
        }
    }

    /**
     * Resets only the response-derived state; sourceType, mode, recPoi, clickModePoi, title,
     * dragPoi, absorbAddress, poiChanged and mapDragTimes keep their values.
     */
    public void clear() {
        pointInfo = null;
        destinationResult = null;
        destinationLatLng = null;
        previousResult = null;
        recEndPoints.clear();
        cachedRecPoints.clear();
        fenceInfo = null;
    }

    /**
     * 更新终点地址
     */
    public void updateDestination(RpcPoi poi, boolean isRec, LatLng latLng, int stationType,
                                  boolean hasStation, String language, String operation, String absorbType) {
        // previousResult keeps the result that is about to be replaced, one level deep.
        previousResult = destinationResult;
        // Only this method clears the flag, so isPoiChanged stays true from setAbsorbAddress until
        // the next call here; setDestinationFromInfo leaves it set.
        poiChanged = false;
        // poi and its base_info must be non-null, because displayname is read from them at once.
        destinationResult = new CommonAddressResult(poi, isRec, poi.base_info.displayname);
        destinationResult.setLanguage(language);
        destinationResult.setOperation(operation);
        destinationLatLng = latLng;

        if (destinationResult != null) {
            destinationResult.setGeofenceTags(destinationResult.getGeofenceTags());
            destinationResult.setRecommendDestinations(destinationResult.getRecommendDestinations());
            // Attaches the fence from the last updateRecPoints or updateCachedRecPoints, which is
            // possibly null.
            destinationResult.setFenceInfo(fenceInfo);
            destinationResult.setAbsorb(absorbType);
        }
        dispatch(new EventMessage("com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS",
                1, destinationResult));
    }

    /**
     * 根据目的地数据更新终点
     */
    public void setDestinationFromInfo(final DestinationPointInfo pointInfo,
                                       LatLng latLng, RpcPoi mainPoi, int stationType,
                                       boolean hasStation, String operation, String absorb) {
        // Stored before the null check, so even the failure path leaves a non-null pointInfo for
        // the getters; pointInfo itself must not be null.
        this.pointInfo = pointInfo;
        //如果传过来的mainPoi为空，默认使用推荐点 也就是poi点
        RpcPoi rpcPoi = null;
        boolean isRec = false;
        // A poi passed in by the caller is flagged isRec true, while the fallback recommended
        // drop-off from the response is flagged false.
        if (mainPoi != null) {
            rpcPoi = mainPoi;
            isRec = true;
        } else {
            isRec = false;
            rpcPoi = pointInfo.getRecDropOffAddress();
        }
        // 如果mainPoi和推荐点地址都为空，发送失败事件
        if (rpcPoi == null) {
            // Status 2 reports failure and carries the raw coordinates instead of a result.
            dispatch(new EventMessage("com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS",
                    2, latLng));
            return;
        } else {
            previousResult = destinationResult;
           // A cityId of -1 is only logged; the update still goes ahead.
           if (pointInfo.cityId == -1){
               Log2.getLogger("DestinationLocationStore").info("getcityid is null");
           }
            destinationResult = new CommonAddressResult(rpcPoi, isRec, rpcPoi.base_info.displayname);
            destinationResult.setLanguage(pointInfo.language);
            destinationResult.setGeofenceTags(destinationResult.getGeofenceTags());
            // Unlike updateDestination, the recommendations attached here come from the response
            // that was just passed in.
            destinationResult.setRecommendDestinations(pointInfo.getRecEndPoints());
            destinationResult.setFenceInfo(fenceInfo);
            destinationResult.setOperation(operation);
            destinationResult.setAbsorb(absorb);
            this.destinationLatLng = latLng;
            dispatch(new EventMessage("com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS",
                    1, destinationResult));
        }

    }

    @Override
    public void dispatch(final Event eventMessage) {
        super.dispatch(eventMessage);
    }

    public void requestDestination(final ControllerParams params, final DestinationManager model, final PoiLocation poiLocation,
                                   final StoreCallback<DestinationPointInfo> callback) {
        // Without params or a context the method returns at once: the callback is never called and
        // the one-shot fields below are not reset.
        if (params == null || params.context == null) {
            return;
        }
        DestinationPointParam request = new DestinationPointParam();
        request.productid = params.productId;
        request.accKey = params.accKey;
        if (model != null) {
            RpcPoiBaseInfo mCurrentAddress = new RpcPoiBaseInfo();
            mCurrentAddress.lat = model.latitude;
            mCurrentAddress.lng = model.longitude;
            request.currentAddress = mCurrentAddress;
            request.userLocAccuracy = model.accuracy;
            request.userLocProvider = model.provider;
        }
        if (poiLocation != null) {
            RpcPoiBaseInfo mSearchTargetAddress = new RpcPoiBaseInfo();
            // poiLocation.latLng must be non-null whenever a poiLocation is passed.
            mSearchTargetAddress.lat = poiLocation.latLng.latitude;
            mSearchTargetAddress.lng = poiLocation.latLng.longitude;
            request.searchTargetAddress = mSearchTargetAddress;
        }
        if (poiLocation != null) {
            // An empty coordinate type is filled from the map vendor, wgs84 for GOOGLE and gcj02
            // otherwise, and written back into poiLocation so later requests reuse it; with no map
            // it stays empty.
            if (TextUtils.isEmpty(poiLocation.coordinateType)) {
                Map map = params.map;
                if (map != null) {
                    if (map.getMapVendor() == MapVendor.GOOGLE) {
                        poiLocation.coordinateType = "wgs84";
                    } else
                        poiLocation.coordinateType = "gcj02";
                }
            }
            request.coordinateType = poiLocation.coordinateType;
        }
        request.token = params.token;
        request.phoneNum = params.phoneNum;
        request.passengerId = params.passengerId;
        request.requestSourceType = sourceType;
        request.mode = mode;
        request.preChooseStartPoi = params.startPoi != null ? params.startPoi.base_info : null;
        // Picks the pre-chosen destination in this order: a rec/sug source with recPoi, then
        // "default" in any case, then click_mode_button with clickModePoi, then the current
        // result. For example, sourceType "default" with no endPoi sends null even when a
        // destination result exists.
        if (isRecSource() && recPoi != null) {
            request.preChooseDestationPoi = recPoi.base_info;
        } else if ("default".equalsIgnoreCase(sourceType)) {
            request.preChooseDestationPoi = params.endPoi != null ? params.endPoi.base_info : null;
        } else if ("click_mode_button".equals(sourceType) && clickModePoi != null) {
            request.preChooseDestationPoi = clickModePoi.base_info;
        } else if (destinationResult != null && destinationResult.getAddress() != null) {
            request.preChooseDestationPoi = destinationResult.getAddress().base_info;
        }
        request.requesterType = MapPoiUtils.getChannelCode(params.context);
        PoiBaseApiFactory.create(params.context, params.isGlobalRequest).getDestinationPoint(request,
                new PoiCallback<DestinationPointInfo>() {
                    @Override
                    public void onSuccess(DestinationPointInfo destinationPointInfo) {
                        // Stamping runs before the null check; a null response gets no callback at
                        // all, neither onResult nor onStatus.
                        stampPoiTimes(destinationPointInfo);
                        if (callback != null && destinationPointInfo != null) {
                            callback.onResult(destinationPointInfo);
                        }
                    }

                    @Override
                    public void onFailure(IOException exception) {
                        // A failure whose message is exactly "Canceled" is dropped silently, and
                        // the callback is not told.
                        if (exception != null && "Canceled".equals(exception.getMessage())) {
                            Log2.getLogger("DestinationLocationStore").info("取消了请求");
                            return;
                        }
                        if (callback != null) {
                            // Every other failure, including a null exception, is reported as
                            // status -1.
                            callback.onStatus(-1);
                        }
                    }
                });

        // The one-shot fields are reset as soon as the request has been issued, not in the
        // callback, so each value affects exactly one request.
        recPoi = null;
        clickModePoi = null;
        sourceType = "";

    }

    /**
     * Gives every recommended point and the recommended drop-off the same timestamp.
     */
    public void stampPoiTimes(DestinationPointInfo pointInfo) {
        if (pointInfo == null) {
            return;
        }
        long time = System.currentTimeMillis();
        if (!CollectionUtils.isEmpty(pointInfo.getRecEndPoints())) {
            for (RpcPoi poi : pointInfo.getRecEndPoints()) {
                poi.curTimeMills = time;
            }
        }
        if (pointInfo.getRecDropOffAddress() != null) {
            pointInfo.getRecDropOffAddress().curTimeMills = time;
        }
    }


    public DestationParkInfor getParkInfo() {
        return pointInfo == null ? null : pointInfo.parkInfor;
    }

    public boolean hasParkLine() {
        // True only when the stored response has park info with a non-empty parkLineList.
        return getParkInfo() != null && !TextUtils.isEmpty(getParkInfo().parkLineList);
    }

    /**
     * 更新推荐终点及围栏信息
     */
    public void updateRecPoints(DestinationPointInfo pointInfo) {
        // pointInfo is replaced even by null; in that case fenceInfo and recEndPoints keep their
        // old values, but the getters return null.
        this.pointInfo = pointInfo;
        if (this.pointInfo != null) {
            // A fence counts only when it has a non-empty fenceId; otherwise any earlier fence is
            // dropped.
            if (this.pointInfo.dropOffFenceInfoArray != null
                    && !TextUtils.isEmpty(this.pointInfo.dropOffFenceInfoArray.fenceId)) {
                fenceInfo = this.pointInfo.dropOffFenceInfoArray;
            } else {
                fenceInfo = null;
            }
            recEndPoints.clear();
            recEndPoints.addAll(this.pointInfo.getRecEndPoints());
        }
    }

    public String getLanguage() {
        if (pointInfo != null) {
            return pointInfo.language;
        }
        return null;
    }


    public boolean isRecSource() {
        // Only these two source types count; requestDestination uses this check to prefer recPoi.
        if ("rec_poi".equals(sourceType) || "sug_poi".equals(sourceType)) {
            return true;
        }
        return false;
    }

    public void updateCachedRecPoints(DestinationPointInfo pointInfo){
        this.pointInfo = pointInfo;
        if (this.pointInfo != null) {
            if (this.pointInfo.dropOffFenceInfoArray != null
                    && !TextUtils.isEmpty(this.pointInfo.dropOffFenceInfoArray.fenceId)) {
                fenceInfo = this.pointInfo.dropOffFenceInfoArray;
            } else {
                fenceInfo = null;
            }
            cachedRecPoints.clear();
            // A null recommendation list leaves the cache empty after the clear.
            if (this.pointInfo.getRecEndPoints() != null){
                cachedRecPoints.addAll(this.pointInfo.getRecEndPoints());
            }
        }
    }

    public List<RpcPoi> getCachedRecPoints(){
        // searchId and the null check use the current pointInfo, which may be a later response
        // than the one these points were cached from.
        if (pointInfo == null) {
            return null;
        } else {
            ArrayList<RpcPoi> result = new ArrayList<>();
            if (!CollectionUtils.isEmpty(cachedRecPoints)) {
                for(RpcPoi item:cachedRecPoints){
                    item.searchId = pointInfo.searchId;
                }
                result.addAll(cachedRecPoints);
            }
            return result;
        }
    }

    public void setAddress(RpcPoi rpcPoi) {
        // Does nothing until a destination result exists.
        if (destinationResult != null) {
            destinationResult.setAddress(rpcPoi);
        }
    }

    /** The operation that moved the pin last (e.g. "drag_map"), set through the controller's setTitle. */
    public String getSource() {
        return title;
    }

    /** True after a new absorb address was set and before the next destination update. */
    public boolean isPoiChanged() {
        return poiChanged;
    }

    public void setAbsorbAddress(RpcPoi rpcPoi) {
        // Raises poiChanged, so the next check reports a change even at the same position.
        absorbAddress = rpcPoi;
        poiChanged = true;
    }

    public List<RpcPoi> getRecommendPoiList() {
        // getRecommendPoiList and getPoiList both return the same fresh list built by
        // getRecEndPoints.
        return getRecEndPoints();
    }

    public List<RpcPoi> getPoiList() {
        return getRecEndPoints();
    }

    /** The language the recommendations were fetched in; markers show only while it is the session's. */
    public String getFromAddress() {
        return getLanguage();
    }

    /** A distance-check response: its recommendations and fence become the store's. */
    public void saveDistanceResult(DestinationPointInfo pointInfo) {
        updateRecPoints(pointInfo);
    }

    /** A reverse-guide response: kept as the store's, and as the cached recommendations. */
    public void saveGuideResult(DestinationPointInfo pointInfo) {
        // Both calls store the same response and fence, so recEndPoints and cachedRecPoints end up
        // holding the same points.
        updateRecPoints(pointInfo);
        updateCachedRecPoints(pointInfo);
    }

    public void postEvent(EventMessage message) {
        // Goes through the store's dispatch, the same path as the destination events.
        dispatch(message);
    }
}
