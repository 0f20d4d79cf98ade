/*
 * Handles taps on recommended-point markers. After the base adapter's own handling, it posts the
 * rest through ThreadUtils. That work makes the tapped poi the destination, with operation
 * "click_poi", absorb type "frontend" and the session label as language. It then moves the camera
 * there and, for normal-type markers, shows the marker again after a 500 ms delay.
 */
package com.didi.sdk.map.common.destination;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.map.common.base.model.HpCommonPoiMarker;
import com.didi.sdk.map.common.base.recommend.PoiMarkerAdapter;
import com.didi.sdk.map.common.base.recommend.marker.RecommendMarker;
import com.didi.sdk.map.common.base.util.MapCameraUtils;
import com.didi.sdk.map.session.SessionState;
import com.didi.sdk.util.ThreadUtils;
import com.sdk.poibase.PoiLog;
import com.sdk.poibase.model.RpcPoi;

public class RecPoiMarkerClickTask extends PoiMarkerAdapter {

    private ControllerParams mapContext;
    private DestinationController callback;

    public RecPoiMarkerClickTask(ControllerParams mapContext, HpCommonPoiMarker marker, DestinationController callback) {
        super(mapContext, marker);
        this.mapContext = mapContext;
        this.callback = callback;
    }

    @Override
    public void onMarkerClick(final RecommendMarker recMarker){
        super.onMarkerClick(recMarker);
        // The destination update and camera move run later through ThreadUtils.post, not inside
        // the click call.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                onRecMarkerClick(recMarker);
            }
        });
    }

    public void onRecMarkerClick(RecommendMarker recMarker) {
        // recMarker.poi and its base_info must be non-null, because the coordinates are read here
        // first.
        LatLng latLng = new LatLng(recMarker.poi.base_info.lat, recMarker.poi.base_info.lng);
        // Dispatches the modify-destination event with status 1, so listeners of the store see the
        // tapped point as the new destination.
        DestinationLocationStore.getInstance().updateDestination(recMarker.poi, true, latLng,
                mapContext.productId, true, SessionState.getInstance().getLabel(), "click_poi", "frontend");
        RpcPoi logicPoi = recMarker.poi;
        PoiLog.log("destinationtask", "rdmarkeronclick click_rec move to %s", logicPoi == null ? "no_start" : logicPoi.toString());
        MapCameraUtils.moveCameraWithLog(mapContext.map, latLng, true);
        // marker comes from the base adapter; markers that are missing, lack a wrapper view or are
        // of another type skip the delayed display.
        if (marker != null && marker.wrapperView != null && marker.wrapperView.markerType == HpCommonPoiMarker.MarkerType.TYPE_NORMAL) {
            // 延时显示
            MapCameraUtils.showMarkerDelayed(mapContext.map, marker, recMarker, 500);
        }
    }
}
