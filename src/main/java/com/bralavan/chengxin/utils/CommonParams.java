/*
 * Fills a caller's map in place with shared event fields: app and device facts from the
 * application context and Build, and the last coordinates from LocationManager. Entries already
 * under the same keys are overwritten.
 */
package com.bralavan.chengxin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bralavan.chengxin.foundation.toolkit.ContextHolder;
import com.bralavan.chengxin.location.LocationManager;

import java.util.Map;

/**
 * Parameters that every monitor event carries.
 */
public final class CommonParams {

    private CommonParams() {
    }

    /** App version, package and device. */
    public static void putCommonParams(Map<String, Object> params) {
        // Relies on ContextHolder's application having been set before the first call.
        Context context = ContextHolder.getInstance().getApplication();
        try {
            params.put("app_version", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package lookup fails, the key is still present, as empty text.
            params.put("app_version", "");
        }
        params.put("package", context.getPackageName());
        params.put("os_type", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
    }

    /** The last known position. */
    public static void putLocationParams(Map<String, Object> params) {
        // The values are put exactly as LocationManager returns them, with no check that a
        // location fix exists.
        params.put("lat", LocationManager.getInstance().getLatitude());
        params.put("lng", LocationManager.getInstance().getLongitude());
    }
}
