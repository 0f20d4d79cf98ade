/*
 * Resolves a destination for a map position picked on a DestinationController page. It first tries
 * to reuse a recommended or already stored point on the device, and only otherwise asks the store
 * for a reverse lookup. Control runs from start to tryAbsorbRecommend, then
 * reverseGeocodeDestination and fetchDestination; the store callback then goes either to
 * handleReverseGuideSuccess or through checkDistance to handleDistanceIllegal and
 * moveDropOffToLocation. All of these share the page and the DestinationLocationStore singleton.
 * Each stage calls isLatestTask, so a task whose id is no longer the page's latest stops before
 * touching shared state.
 */
package com.didi.sdk.map.common.destination;

import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.EventMessage;
import com.didi.sdk.log.Log2;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.map.common.base.model.DestinationManager;
import com.didi.sdk.map.common.base.model.PoiLocation;
import com.didi.sdk.map.common.base.util.GeoUtils;
import com.didi.sdk.map.common.base.util.MapCameraUtils;
import com.didi.sdk.map.common.base.util.MapPoiUtils;
import com.didi.sdk.map.session.SessionState;
import com.didi.sdk.store.StoreCallback;
import com.didi.sdk.util.collection.CollectionUtils;
import com.sdk.poibase.PoiLog;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.List;

/**
 * One instance per request, created only through start; it carries the task id, trip mode and
 * location that every later stage reads.
 */
public class AbsorbTask {

    public DestinationController page;
    public final String tag = AbsorbTask.class.getSimpleName();
    public PoiLocation location;
    /**
     * Passed unchanged into every setDestinationFromInfo call made by this task.
     */
    private boolean absorbable = true;
    private DestinationManager destination;
    private ControllerParams tripInfo;
    private int tripMode;
    private int taskId;

    private AbsorbTask(PoiLocation location, DestinationController page, int taskId,
                       boolean fromSug, boolean absorbable) {
        this.page = page;
        this.taskId = taskId;
        // A null location falls back to the page's own location, so later stages can read
        // location.latLng without a null check.
        this.location = location == null ? page.buildLocationInfo() : location;
        if (page.addressModel != null) {
            this.destination = page.addressModel;
        }
        if (page != null) {
            tripInfo = page.controllerParams;
            tripMode = tripInfo.tripMode;
        }

        this.absorbable = absorbable;
        // A request from a suggestion is always absorbable, whatever the caller passed.
        if (fromSug) {
            this.absorbable = true;
        }
    }

    /**
     * Returns silently when the page or its controllerParams is missing, because the constructor
     * reads controllerParams.tripMode.
     */
    public static void start(PoiLocation location, DestinationController page,
                             boolean fromSug, int taskId, boolean absorbable) {
        if (page == null || page.controllerParams == null) {
            return;
        }
        AbsorbTask task = new AbsorbTask(location, page, taskId, fromSug, absorbable);
        task.tryAbsorbRecommend();
    }

    /**
     * The local shortcut is tried only when the store's language matches the current map vendor
     * and the store is not a recommendation source. Both checks below run even when the first one
     * matches. So if the stored destination sits at the same coordinates as well, its
     * updateDestination call runs second and wins. A reverse lookup is made only when neither
     * check matched.
     */
    private void tryAbsorbRecommend() {
        if (!isLatestTask()) {
            return;
        }
        boolean needReverseDestination = true;
        if (MapPoiUtils.isCurrentMapVendor(DestinationLocationStore.getInstance().getLanguage())
                && !DestinationLocationStore.getInstance().isRecSource()) {
            List<RpcPoi> recDropOff = DestinationLocationStore.getInstance().getRecEndPoints();
            RpcPoi same = MapPoiUtils.findPoiAt(recDropOff, location.latLng);
            if (same != null) {
                //如果两点一样，目的地跟推荐点一样设置推荐终点
                DestinationLocationStore.getInstance().updateDestination(same, true,
                        location.latLng,
                        tripMode,
                        true,
                        SessionState.getInstance().getLabel(),
                        DestinationLocationStore.getInstance().getSourceType(),
                        "frontend");
                FenceInfo fenceInfo = DestinationLocationStore.getInstance().fenceInfo;
                PoiLog.info(tag, "task_start_asborb_recommend same point move to %s", same.toString());
                Log2.getLogger(tag).info("推荐点不需要反查");
                needReverseDestination = false;
            }
            // The second check compares the location with the coordinates of the destination
            // already stored, and re-applies it with its own recommend flag.
            CommonAddressResult res = DestinationLocationStore.getInstance().destinationResult;
            if (res != null) {
                RpcPoi resPoi = res.getAddress();
                if (resPoi.base_info != null) {
                    boolean isSameLocation = GeoUtils.isSameLatLng(location.latLng,
                            new LatLng(resPoi.base_info.lat, resPoi.base_info.lng));
                    if (isSameLocation) {
                        DestinationLocationStore.getInstance().updateDestination(resPoi,
                                res.isRecommendPoi(),
                                location.latLng,
                                tripMode,
                                true,
                                SessionState.getInstance().getLabel(),
                                DestinationLocationStore.getInstance().getSourceType(),
                                "frontend");
                        PoiLog.info(tag, "task_start_destination same point move to %s", resPoi.toString());
                        Log2.getLogger("destinationController")
                                .info("非推荐点不需要反查");
                        needReverseDestination = false;
                    }
                }
            }
        }
        if (needReverseDestination) {
            reverseGeocodeDestination();
        }

    }

    // 向后台反查目的地信息
    private void reverseGeocodeDestination() {
        // Stops the task before any loading animation starts if a newer task already exists.
        if (!isLatestTask()) {
            Log2.getLogger(tag).info("isLatestTask == false return.");
            return;
        }
        if (page.destinationMarker != null) {
            page.destinationMarker.startLoadingAnimation();
            Log2.getLogger("destinationController").info("startLoadingAnimation");
        }
        // The source type and recommended point are read now and captured by the callback, so the
        // result is handled with the values in effect when the request was sent.
        final String source = DestinationLocationStore.getInstance().getSourceType();
        final RpcPoi recPoi = DestinationLocationStore.getInstance().recPoi;
        fetchDestination(new StoreCallback<DestinationPointInfo>() {
            @Override
            public void onResult(DestinationPointInfo result) {
                // A response for a superseded task is dropped without stopping the marker
                // animation, which is left to the newer task.
                if (!isLatestTask()) {
                    Log2.getLogger(tag).info("isLatestTask2 == false return.");
                    return;
                }
                if (page.destinationMarker != null) {
                    Log2.getLogger(tag).info("stop Departure animation");
                    page.destinationMarker.stopLoadingAnimation();
                }

                // Only mode "n" takes the guide path. Any other value, including null, goes
                // through checkDistance.
                if ("n".equals(DestinationLocationStore.getInstance().mode)) {
                    PoiLog.info(tag, "handleDistanceLlegal mode N...");
                    handleReverseGuideSuccess(source, result);
                } else {
                    PoiLog.info(tag, "handleDistanceLlegal mode O...");
                    checkDistance(source, recPoi, result);
                }
            }

            @Override
            public void onStatus(int code) {
                // The failure is logged even for a stale task, but the state is reset only for the
                // latest one.
                PoiLog.error(tag, "error code %d", code);
                Log2.getLogger(tag).info("reverseDestinationLocation failed.");
                if (!isLatestTask()) {
                    return;
                }
                if (page.destinationMarker != null) {
                    page.destinationMarker.stopLoadingAnimation();
                }
                // On failure the stored destination is cleared and an address-modify event with
                // code 2 and this location is posted. The page is then reset: tips hidden, fences
                // cleared, panel marked failed.
                DestinationLocationStore.getInstance().clear();
                Log2.getLogger(tag).error("地址获取失败");
                EventMessage m = new EventMessage("com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS", 2, location.latLng);
                Bundle bundle = new Bundle();
                bundle.putString("operation_key", source);
                m.extras = bundle;
                DestinationLocationStore.getInstance().postEvent(m);
                page.tipsView.hide();
                page.fenceController.clearFences();
                page.resultPanel.onLoadFailed();
            }
        });
    }

    /**
     * 就近判断成功
     */
    public void handleReverseGuideSuccess(String operationKey, DestinationPointInfo result) {
        // Saves the result and refreshes the page before choosing a point. The order of choice is:
        // the first absorbable cached recommended point, at that point's own coordinates; else the
        // first reverse result; else the failure event, which here leaves the store uncleared.
        // Example: cached points [A with flag 0, B with flag 1] select B. Every branch ends with
        // refreshPoiList.
        DestinationLocationStore.getInstance().saveGuideResult(result);

        logEndPoints(result);

        page.refresh();
        page.fenceController.showFences(result.dropOffFenceInfoArray);
        page.resultPanel.onLoadSuccess();

        RpcPoi same = findAbsorbablePoi(DestinationLocationStore.getInstance().getCachedRecPoints());

        if (same != null) {
            // 命中可吸附点，直接以该点为目的地
            LatLng latLng = new LatLng(same.base_info.lat, same.base_info.lng);
            DestinationLocationStore.getInstance().setDestinationFromInfo(result,
                    latLng,
                    same,
                    tripMode,
                    absorbable,
                    operationKey,
                    "backend");
            PoiLog.info(tag, "handleReverseGuideResultSuccess absorb server move to: " + same);
            page.refreshPoiList();
            return;
        }

        if (same == null && !CollectionUtils.isEmpty(result.result)) {
            // 没命中就近，直接用后台给的反查点
            RpcPoi singlePoi = result.result.get(0);
            LatLng latLng = new LatLng(singlePoi.base_info.lat, singlePoi.base_info.lng);
            DestinationLocationStore.getInstance().setDestinationFromInfo(result,
                    latLng,
                    singlePoi,
                    tripMode,
                    absorbable,
                    operationKey,
                    "backend");
            PoiLog.info(tag, "handleReverseGuideResultSuccess absorb reverse move to: " + singlePoi);
            page.refreshPoiList();
            return;
        }

        if (same == null) {
            //没命中就近，也没有反查结果
            PoiLog.info(tag, "handleReverseGuideResultSuccess absorb default move...");
            EventMessage m = new EventMessage("com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS", 2, location.latLng);
            Bundle bundle = new Bundle();
            bundle.putString("operation_key", operationKey);
            m.extras = bundle;
            DestinationLocationStore.getInstance().postEvent(m);
            page.tipsView.hide();
            page.fenceController.clearFences();
            page.resultPanel.onLoadFailed();

            page.refreshPoiList();
            return;
        }

    }

    /**
     * Shows the loading state for the location first, then hands the callback to the store, which
     * delivers either onResult or onStatus.
     */
    public void fetchDestination(StoreCallback<DestinationPointInfo> callback) {
        if (page == null) {
            return;
        }
        page.notifyLoadingLocation(location.latLng, location.address);
        DestinationLocationStore.getInstance().requestDestination(tripInfo, destination, location, callback);
    }

    /**
     * 仍是最新任务时继续处理校正结果
     */
    public void checkDistance(final String operationKey, final RpcPoi recPoi,
                              final DestinationPointInfo result) {
        if (!isLatestTask()) {
            PoiLog.info(tag, "checkDistance taskid is same operation: " + operationKey);
            return;
        }
        handleDistanceIllegal(operationKey, recPoi, result);
    }

    /**
     * Writes the recommended drop-off and recommended end points into one log line. Null entries
     * are skipped, and the markers "no_end" and "no_rec_start" stand in when there is nothing to
     * log.
     */
    private void logEndPoints(DestinationPointInfo result) {

        RpcPoi dropOff = result.getRecDropOffAddress();
        List<RpcPoi> recData = result.recEndPoints;


        String recStartLog = "no_rec_start";
        if (!CollectionUtils.isEmpty(recData)) {
            StringBuilder recBuilder = new StringBuilder();
            for (RpcPoi temp : recData) {
                if (temp != null) {
                    recBuilder.append(temp.toString()).append("\n");
                }
            }
            recStartLog = recBuilder.toString();
        }

        String endLog = "no_end";
        if (dropOff != null) {
            endLog = dropOff.toString();
        }
        PoiLog.info(tag, "handleDistanceLlegal end:%s recend:%s", endLog, recStartLog);
    }

    /**
     * 处理关于Illegal的流程
     */
    public void handleDistanceIllegal(final String operationKey, RpcPoi recPoi,
                                      final DestinationPointInfo result) {
        if (!isLatestTask()) {
            PoiLog.info(tag, "handleDistanceLlegal taskid is same operation: " + operationKey);
            return;
        }
        Log2.getLogger(tag).info("handleDistanceLlegal.");
        // 校正判定，首先存到Store里面
        DestinationLocationStore.getInstance().saveDistanceResult(result);
        logEndPoints(result);
        page.fenceController.showFences(result.dropOffFenceInfoArray);
        page.resultPanel.onLoadSuccess();

        RpcPoi same = MapPoiUtils.findPoiAt(result.getRecEndPoints(), location.latLng);
        if (same != null) {

            // 当前位置就是推荐点，直接设为目的地
            DestinationLocationStore.getInstance().setDestinationFromInfo(result,
                    location.latLng,
                    same,
                    tripMode,
                    absorbable,
                    operationKey,
                    "backend");
            PoiLog.info(tag, "handleDistanceLlegal just_same_absorb move to " + same);
            page.onPoiSelected(same, operationKey);
            return;
        }

        PoiLog.info(tag, "absorb control by server is true");
        same = findAbsorbablePoi(DestinationLocationStore.getInstance().getRecEndPoints());
        if (same != null) {
            // 服务端指定的可吸附点，直接设为目的地
            LatLng latLng = new LatLng(same.base_info.lat, same.base_info.lng);
            DestinationLocationStore.getInstance().setDestinationFromInfo(result,
                    latLng,
                    same,
                    tripMode,
                    absorbable,
                    operationKey,
                    "backend");
            PoiLog.info(tag, "handleDistanceLlegal absorb_by_server move to " + same);
            page.onPoiSelected(same, operationKey);
            return;
        }

        // 没有可吸附点，把DropOff设置为当前位置

        moveDropOffToLocation(result, operationKey);

        // Read after moveDropOffToLocation, so when it exists it already carries the location's
        // coordinates.
        RpcPoi dropOff = result.getRecDropOffAddress();
        PoiLog.info(tag, "handleDistanceLlegal no_absorb move to " + dropOff);
        page.moveToPoi(dropOff, null, true, null);

    }

    // 没有反查地址点的时候，把dropoff设置为当前位置
    private void moveDropOffToLocation(DestinationPointInfo result, String operationKey) {
        // This mutates the drop-off inside result in place when there is one.
        RpcPoi dropOff = result.getRecDropOffAddress();
        // Without a drop-off, the destination is still set from the location with a null point and
        // source "none".
        if (dropOff != null) {
            dropOff.base_info.lat = location.latLng.latitude;
            dropOff.base_info.lng = location.latLng.longitude;
        }
        // 没有吸附结果，仍然设置一下目的地
        DestinationLocationStore.getInstance().setDestinationFromInfo(result,
                location.latLng,
                null,
                tripMode,
                absorbable,
                operationKey,
                "none");
        // 地图中心不在该位置时移动过去
        if (!GeoUtils.isSameLatLng(location.latLng, tripInfo.map.getCameraPosition().target)) {
            MapCameraUtils.moveCamera(tripInfo.map, location.latLng);
        }
    }

    /**
     * 判定是否为可被吸引的点
     */
    static RpcPoi findAbsorbablePoi(List<RpcPoi> pois) {
        if (pois == null || pois.isEmpty()) {
            return null;
        }

        for (RpcPoi next : pois) {
            if (1 == next.base_info.is_recommend_absorb) {
                return next;
            }
        }

        return null;
    }

    /**
     * Any difference between this id and the page's latest task id makes every later stage of this
     * task return early.
     */
    public boolean isLatestTask() {
        return this.taskId == page.getLatestTaskId();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

    }
}
