/*
 * Derives a per-device id by hashing the Android ID, IMEI and CPU serial number together, and
 * caches the result in a static field after the first call that produces a non-empty hash.
 */
package com.didi.unifylogin.base.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.didi.sdk.util.HashUtils;
import com.didi.sdk.util.SystemUtil;

public class DeviceUuid {

    /**
     * An empty or null value counts as not cached, so the hash is computed again.
     */
    private static String cachedUuid;
    private static String defaultAndroidId = "";

    public static String getAndroidId(Context context) {
        // Stays "" when the context or its content resolver is null.
        String androidId = "";
        if (context != null && context.getContentResolver() != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static String getDeviceUuid(Context context) {
        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid;
        }

        String android_id = getAndroidId(context);
        String cpuSerialNo = SystemUtil.getCPUSerialno();
        String imei = SystemUtil.getIMEI();
        // The numbered prefixes keep the fields apart; Android ID "a", IMEI "b", serial "c" give
        // "1_a2_b3_c". A null field is concatenated as the text "null".
        String rawUuid = "1_" + android_id + "2_" + imei + "3_" + cpuSerialNo;
        cachedUuid = HashUtils.hash(rawUuid);

        return cachedUuid;
    }
}
