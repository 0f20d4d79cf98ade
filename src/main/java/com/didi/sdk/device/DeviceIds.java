/*
 * Static device-identifier helpers that share one application Context, which setContext must store
 * before getImei or getAndroidId use it. The IMEI and the derived device id are kept in static
 * fields and reused once a non-empty value is obtained.
 */
package com.didi.sdk.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.didi.sdk.util.HashUtils;
import com.didi.sdk.util.StringUtils;
import com.didi.sdk.util.SystemInfoUtils;
import com.didi.sdk.util.SystemUtil;

public class DeviceIds {

    private static String imei = "";
    private static String deviceId;
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Any Throwable leaves imei empty, so the next call tries the lookup again.
     */
    public static String getImei() {
        if (StringUtils.isEmpty(imei)) {
            try {
                imei = ImeiProvider.getImei(appContext);
            } catch (Throwable exception) {
            }
        }
        return imei;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String androidId = getAndroidId();
        String cpuSerialNo = SystemUtil.getCPUSerialno();
        // Example: android id a, IMEI b and CPU serial c give 1_a2_b3_c, which is hashed and
        // cached.
        String raw = "1_" + androidId + "2_" + SystemUtil.getIMEI() + "3_" + cpuSerialNo;
        deviceId = HashUtils.hash(raw);
        return deviceId;
    }

    public static String getSystemInfo() {
        return SystemInfoUtils.getSystemInfo();
    }

    public static String getDefaultValue() {
        return "";
    }
}
