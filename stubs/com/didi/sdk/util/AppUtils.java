package com.didi.sdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the SDK utility of that name (not in the tree): holds the Application and tells
 * whether this is the app's main process.
 */
public class AppUtils {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return true;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) return context.getPackageName().equals(info.processName);
        }
        return true;
    }

    public static Application getApplication() {
        return application;
    }
}
