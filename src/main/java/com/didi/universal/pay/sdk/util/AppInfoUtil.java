/*
 * Answers two device questions: the name of the process running this code, found by matching the
 * current pid against the running app processes, and whether the package "cmb.pb" is installed.
 */
package com.didi.universal.pay.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtil {    
    
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Empty string when no running entry carries this pid.
        return "";
    }

    public static boolean isCmbInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // NameNotFoundException leaves packageInfo null, so a missing package yields false.
        return packageInfo != null;
    }
}
