/*
 * Lookups of model, OS version, screen size, web user agent and the secure device id. Each is read
 * afresh on every call, and nothing is cached.
 */
package com.bralavan.chengxin.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

/**
 * Facts about the device.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenHeight(Context context) {
        // These are pixels from the current display metrics, which follow orientation, so width
        // and height swap on rotation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The system web view's user agent. */
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * The device id the shop knows this device by: the system's ANDROID_ID (the IMEI itself is
     * closed to apps since Android 10), empty when the system has none.
     */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes empty text so callers need no null check.
        return id == null ? "" : id;
    }
}
