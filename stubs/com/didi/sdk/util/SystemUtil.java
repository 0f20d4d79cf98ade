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
}
