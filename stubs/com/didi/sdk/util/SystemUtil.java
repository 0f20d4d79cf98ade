// Stand-in for the SDK's device helpers (com.didi.sdk.util, not served): only the members the login code calls.
package com.didi.sdk.util;

import android.content.Context;
import android.os.Build;

public class SystemUtil {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * No telephony permission is asked for, so there is no IMEI to read.
     */
    public static String getIMEI() {
        return "";
    }

    public static String getCPUSerialno() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    public static String getVersionName() {
        return context == null ? "" : getVersionName(context);
    }

    public static String getVersionName(Context ctx) {
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The build carries no distribution channel package, so there is no channel id.
     */
    public static String getChannelId() {
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The type of the active network ("WIFI", "MOBILE", ...), or "" with none or before init.
     */
    public static String getNetworkType() {
        if (context == null) return "";
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    /** The screen density in dots per inch, 0 before init. */
    public static int getScreenDpi() {
        return context == null ? 0 : context.getResources().getDisplayMetrics().densityDpi;
    }

    /** The screen height in pixels, 0 before init. */
    public static int getScreenHeight() {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The name of the mobile network operator, or "" with no SIM. */
    public static String getServiceProvider(Context ctx) {
        android.telephony.TelephonyManager manager = (android.telephony.TelephonyManager)
                ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** No hardware serial is read without permission. */
    public static String getMacSerialno() {
        return "";
    }

    public static int getVersionCode() {
        try {
            return context == null ? 0 : context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAndroidID() {
        String id = context == null ? null
                : android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
