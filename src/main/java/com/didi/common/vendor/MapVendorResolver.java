/*
 * Picks the map vendor for the host app from its package name. For many known packages the
 * caller's requested vendor is overridden with a fixed choice, and some branches consult Apollo
 * toggles instead. When no branch returns, the requested vendor is returned with null replaced by
 * DIDI. shouldShowGoogleTile likewise depends on the package and a toggle.
 */
package com.didi.common.vendor;

import android.content.Context;

import com.didi.common.map.MapVendor;
import com.didichuxing.apollo.sdk.Apollo;

/**
 * Description 地图厂商选择
 * 1. 对于国内，apollo配置开关可为滴滴或腾讯地图，默认为滴滴地图
 * 2. 对于国外，MapVendor.GOOGLE
 */
public class MapVendorResolver {

    //乘客端包名
    private static final String PASSENGER_PACKAGE = "com.sdu.didi.psnger";

    public static MapVendor resolveVendor(MapVendor vendor, Context context) {
        // Without a usable context the name stays empty, so no package branch matches and the
        // default handling at the end applies.
        String packageName = "";
        if (context != null && context.getApplicationContext() != null) {
            packageName = context.getApplicationContext().getPackageName();
        }

        // For the passenger package, GOOGLE stays GOOGLE, and every other value, including
        // DMAP_ONLY and null, maps to DIDI.
        if (packageName.equals("com.sdu.didi.psnger")) {
            if (vendor == MapVendor.GOOGLE) {
                //如果原有地图厂商始终为google
                return MapVendor.GOOGLE;
            } else if (vendor == MapVendor.DMAP_ONLY){
                return MapVendor.DIDI;
            } else {
                return MapVendor.DIDI;
            }
        } else if (packageName.equals("com.sdu.didi.gsui")) {
            // This package ignores the requested vendor: TENCENT when the toggle allows it,
            // otherwise DIDI.
            MapVendor mapVendor = Apollo.getToggle("didimap_android_new_map_type_toggle").allow() ? MapVendor.TENCENT : MapVendor.DIDI;
            return mapVendor;
        } else if ("com.didichuxing.provider".equals(packageName)) {
            // When this toggle is off, nothing is returned here and the requested vendor goes
            // through the default handling below.
            if (Apollo.getToggle("sofa_driver_didi_map").allow()) {
                return MapVendor.DIDI;
            }
        } else if ("com.app99.pax".equals(packageName)) {
            return MapVendor.GOOGLE;
        } else if ("com.app99.driver".equals(packageName)) {
            return MapVendor.GOOGLE;
        } else if ("com.sdu.didi.gsui.tw".equals(packageName)) {
            return MapVendor.GOOGLE;
        } else if ("com.didichuxing.map.maprouter.demo".equals(packageName)) {
            return MapVendor.DIDI;
        } else if ("com.sdu.didi.gsui.jp".equals(packageName)) {
            return MapVendor.GOOGLE;
        } else if ("com.sdu.didi.gsui.hk".equals(packageName)) {
            return MapVendor.DIDI;
        } else if ("com.didichuxing.map.maprouter.demo".equals(packageName)) {
            return MapVendor.DIDI;
        } else if ("com.didichuxing.map.maprouter.demo.tw".equals(packageName)) {
            return MapVendor.GOOGLE;
        } else if ("com.didichuxing.map.maprouter.demo.jp".equals(packageName)) {
            return MapVendor.GOOGLE;
        } else if ("com.didichuxing.map.maprouter.demo.hk".equals(packageName)) {
            return MapVendor.DIDI;
        } else if ("com.didiglobal.driver".equals(packageName)) {
            //新司机端包名
            return MapVendor.GOOGLE;
        } else if ("com.didichuxing.map.maprouter.demo.global".equals(packageName)) {
            return MapVendor.GOOGLE;
        } else if ("com.didiglobal.driver.au".equals(packageName)) {
            return MapVendor.GOOGLE;
        } else if ("didiglobal".indexOf(packageName) > 0) {
            return MapVendor.GOOGLE;
        } else if ("com.didi.sharetrack".equals(packageName)) {
            return MapVendor.DIDI;
        }

        // Fallback for unmatched packages: keep what the caller asked for, using DIDI when nothing
        // was asked.
        if (vendor == null) {
            vendor = MapVendor.DIDI;
        }

        return vendor;
    }

    /**
     * 是否需要展示Google国外业务图层
     * @param context
     * @return true该图层可用，false不可用
     */
    public static boolean shouldShowGoogleTile(Context context) {
        // Only the passenger package consults the toggle, and every other package, including a
        // missing context, gets false.
        if (context == null) {
            return false;
        }

        String packageName = "";
        if (context != null && context.getApplicationContext() != null) {
            packageName = context.getApplicationContext().getPackageName();
        }

        if (packageName.equals(PASSENGER_PACKAGE)) {
            return Apollo.getToggle("hawaii_show_google_tile_toggle", true).allow();
        }

        return false;
    }

    /**
     * Unconditionally true.
     */
    public static boolean isSupported() {
        return true;
    }

}
