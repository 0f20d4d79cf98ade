/*
 * Moves a Map's camera to a LatLng, either at once or with a 100 ms animation, and can force zoom
 * level 18. It also has a delayed hook that shows a recommend marker's sensing circle after a POI
 * marker reports completion while the camera sits on that marker. Each move first stops any
 * running animation, so the new update does not overlap an old one. Animated moves log the camera
 * target through Log2 or PoiDebugLog.
 */
package com.didi.sdk.map.common.base.util;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.log.Log2;
import com.didi.sdk.map.common.base.model.HpCommonPoiMarker;
import com.didi.sdk.map.common.base.recommend.marker.RecommendMarker;
import com.didi.sdk.map.common.base.widget.CommonPoiSelectMarkerView;
import com.didi.sdk.util.ThreadUtils;
import com.sdk.poibase.PoiDebugLog;

public class MapCameraUtils {
    private final static String tag = "d";

    /**
     * Animated move that keeps the current zoom, because the flag is false.
     */
    public static void moveCamera(Map map, LatLng target) {
        moveCameraAnimated(map, target, true,false);
    }

    public static void moveCameraAnimated(Map map, LatLng target, boolean animated,boolean isNotNeedMoveCameraMapLevel) {
        if (target == null) {
            return;
        }
        if (map != null) {
            // Stopping the current animation first lets the new update replace it, whether the
            // move is instant or animated.
            map.stopAnimation();
            if (!animated) {
                // True forces zoom 18 through newLatLngZoom; false changes only the target and
                // keeps the current zoom.
                if(isNotNeedMoveCameraMapLevel){
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 18f));
                }else{
                    map.moveCamera(CameraUpdateFactory.newLatLng(target));
                }
                return;
            }
            Log2.getLogger(tag).info("animateCamera " + target);
            // The camera target is read and logged before the animation is issued, and again right
            // after it is issued.
            LatLng centerBaseToast = map.getCameraPosition().target;
            Log2.getLogger(tag).info("map center before moveCamera:" + centerBaseToast);
            if(isNotNeedMoveCameraMapLevel){
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 18f), 100, null);
            }else{
                map.animateCamera(CameraUpdateFactory.newLatLng(target), 100, null);
            }

            centerBaseToast = map.getCameraPosition().target;
            Log2.getLogger(tag).info("map center after moveCamera:" + centerBaseToast);
        }
    }

    /**
     * After the delay, sets a completion callback on poiMarker, or does nothing when poiMarker is
     * null. The callback dereferences map and recommendMarker, including
     * recommendMarker.poi.base_info, without null checks, so all of these must be non-null when it
     * fires.
     */
    public static void showMarkerDelayed(final Map map, final HpCommonPoiMarker poiMarker,
                                         final RecommendMarker recommendMarker, long delay) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (poiMarker != null) {
                    poiMarker.setCallback(new CommonPoiSelectMarkerView.Callback() {
                        @Override
                        public void onComplete() {
                            LatLng markerLatLng = new LatLng(recommendMarker.poi.base_info.lat,
                                    recommendMarker.poi.base_info.lng);
                            LatLng centerBase = map.getCameraPosition().target;
                            // The circle shows only when the camera center equals the marker's
                            // coordinates within GeoUtils' 0.00001 tolerance and the marker is
                            // currently shown.
                            if (centerBase != null
                                    && GeoUtils.isSameLatLng(markerLatLng, centerBase)
                                    && recommendMarker.isMarkerShown()) {
                                recommendMarker.showSensingCircle();
                            }
                        }
                    });
                }
            }
        }, delay);
    }


    /**
     * Like moveCameraAnimated without the zoom option; it returns early when map or latLng is
     * null, and only the animated path logs the previous target.
     */
    public static void moveCameraWithLog(Map map, LatLng latLng,boolean animated) {
        if(latLng==null||map==null){
            return;
        }
        map.stopAnimation();

        if(!animated){
            map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }else {
            LatLng oldTarget=map.getCameraPosition().target;
            map.animateCamera(CameraUpdateFactory.newLatLng(latLng), 100, null);
            PoiDebugLog.log(tag,"map center before moveCamera--target："+oldTarget+"--- latLng："+latLng);
        }
    }
}
