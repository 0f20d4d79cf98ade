/*
 * Static helpers for the confirm pages' map: padding is delegated unchanged to MapPoiUtils, and
 * the coordinate type is chosen from the map vendor.
 */
package com.sdk.address.util;

import android.content.Context;

import com.didi.common.map.MapVendor;
import com.didi.common.map.model.MapPadding;
import com.didi.sdk.map.common.base.util.MapPoiUtils;

/**
 * Map padding and coordinate helpers of the confirm pages.
 */
public final class MapPaddingUtils {

    private MapPaddingUtils() {
    }

    /**
     * The padding the pages keep around a best view: 10dp at the sides, 25dp on top and 170dp at
     * the bottom for the card.
     */
    public static MapPadding getDefaultPadding(Context context) {
        return MapPoiUtils.getDefaultPadding(context);
    }

    /**
     * The coordinate system of points on a map of the given vendor: Google maps use WGS84, all
     * others GCJ-02.
     */
    public static String getCoordinateType(MapVendor vendor) {
        // Any vendor other than GOOGLE, null included, gets gcj02.
        return vendor == MapVendor.GOOGLE ? "wgs84" : "gcj02";
    }
}
