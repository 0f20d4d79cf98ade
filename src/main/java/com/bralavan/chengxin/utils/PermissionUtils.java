/*
 * Checks runtime permissions with Context.checkSelfPermission and collects the ones that are
 * denied. A null context counts every permission as denied.
 */
package com.bralavan.chengxin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean checkPermission(Context context, String permission) {
        // Context.checkSelfPermission exists only from API 23 onward.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The given permissions that are not granted, in the order given; empty when all are.
     */
    public static String[] getDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        // If CAMERA is granted and a location permission is denied, asking for both returns only
        // the location permission. Passing no arguments returns an empty array.
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    public static int getTargetSdkVersion(Context context) {
        // This is the target SDK the app was built for, not the device's OS version.
        return context.getApplicationInfo().targetSdkVersion;
    }
}
