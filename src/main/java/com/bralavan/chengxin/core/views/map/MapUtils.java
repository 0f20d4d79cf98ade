/*
 * One static camera helper that, unlike MapController's moves, sets position and zoom together
 * through newLatLngZoom.
 */
package com.bralavan.chengxin.core.views.map;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;

/**
 * Camera helpers for the app's map pages.
 */
public class MapUtils {

    /**
     * Does nothing without a map or a position (for example before the first location fix).
     */
    public static void moveCamera(Map map, LatLng latLng, float zoom) {
        if (map == null || latLng == null) {
            return;
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }
}
