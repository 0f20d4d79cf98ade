/*
 * Supplies the device facts sent with a token request: the manufacturer and model joined by a
 * space, and an IMSI that is always empty.
 */
package com.mobile.auth;

import android.content.Context;
import android.os.Build;

/**
 * Device facts sent with a token request.
 */
public class DeviceInfo {

    public static String getDeviceType() {
        // Example: manufacturer "M" and model "X" give "M X".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * No phone-state permission is asked for, so the subscriber id is not read; an empty one means
     * cached pre-login data is matched on the carrier only.
     */
    public static String getImsi(Context context) {
        return "";
    }
}
