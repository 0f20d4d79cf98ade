package com.bralavan.chengxin.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The id this device reports in common parameters: the system's Android id, empty when it has none.
 */
public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
