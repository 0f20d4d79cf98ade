/*
 * Finds the name of the current process and whether it is the app's main process. init computes
 * both once and caches them. getProcessName tries the platform API first, then reflection on
 * ActivityThread, then a scan of running processes by pid.
 */
package com.bralavan.chengxin.foundation.toolkit;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class ProcessUtils {

    /**
     * Reads true until init runs.
     */
    private static boolean mainProcess = true;

    private static String cachedProcessName;

    public static synchronized void init(Context context) {
        // A null name, from every lookup failing, leaves the cache empty, so a later init tries
        // again.
        if (cachedProcessName == null) {
            cachedProcessName = getProcessName(context);
            mainProcess = isMainProcessByName(context);
        }
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static String getProcessName(Context context) {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            try {
                Class processClass = Class.forName("android.app.ActivityThread");
                Method getProcessNameMethod = processClass
                        .getDeclaredMethod(
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "currentProcessName"
                                        : "currentPackageName");
                // These are static methods, so invoke takes a null receiver; any failure is
                // printed and the pid scan below takes over.
                processName = (String) getProcessNameMethod.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            int myPid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == myPid) {
                    return processInfo.processName;
                }
            }
        } catch (Exception ignore) {

        }
        return null;
    }

    public static boolean isMainProcessByName(Context context) {
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        // Example: a process named after the package plus ":push" is not main, while an unknown
        // (null or empty) name counts as main.
        return TextUtils.equals(packageName, processName) || TextUtils.isEmpty(processName);

    }
}
