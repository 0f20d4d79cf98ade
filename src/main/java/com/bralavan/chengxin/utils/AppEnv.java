/*
 * Holds the application context and lazily caches package details for the app. init must run
 * first: it stores the context used by getChannelName and isDebuggable, initializes the login
 * service with it, and prefetches the channel on a background thread. The package getters use
 * double-checked locking over volatile fields, all locking on DeviceInfo.class. getVersionName and
 * getVersionCode read through getPackageInfo3, which reads through getPackageName.
 */
package com.bralavan.chengxin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bralavan.chengxin.base.login.LoginServiceLocator;

/**
 * @Description: 应用环境信息工具类
 */

public final class AppEnv {
    private static Context appContext;
    private static volatile String cachedVersionName = null;
    private static volatile int cachedVersionCode = 0;
    private static volatile String cachedPackageName = null;
    private static volatile PackageInfo cachedPackageInfo = null;

    public static android.content.Context getContext() {
        return appContext;
    }

    public static void init(Context context) {
        appContext = context;
        LoginServiceLocator.getService().init(context);
        // Runs after the context is stored, on the AsyncTask thread pool, so init returns without
        // waiting for the channel lookup.
        AsyncTask.execute(()-> initAsync(context));
    }

    // 在后台线程预先读取渠道信息
    private static void initAsync(Context context){
        ChannelUtils.getChannel(context);
    }

     public static PackageInfo getPackageInfo3(Context context) {
         // A failed lookup leaves the cache null, so the next call tries the package manager
         // again.
         if (cachedPackageInfo == null) {
             synchronized (DeviceInfo.class) {
                 if (cachedPackageInfo == null) {
                     try {
                         PackageManager pm = context.getPackageManager();
                         cachedPackageInfo = pm.getPackageInfo(getPackageName(context), PackageManager.GET_CONFIGURATIONS);
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }
             }
         }
         return cachedPackageInfo;
     }

    public static String getVersionName(Context pContext) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            synchronized (DeviceInfo.class) {
                if (TextUtils.isEmpty(cachedVersionName)) {
                    PackageInfo info = getPackageInfo3(pContext);
                    // Without package info the name is cached as "", which still counts as empty,
                    // so the next call retries the lookup.
                    if (info == null) {
                        cachedVersionName = "";
                    } else {
                        cachedVersionName = info.versionName;
                    }
                }
            }
        }
        return cachedVersionName;
    }

    public static int getVersionCode(Context pContext) {
        // 0 marks the code as not yet read. When package info is unavailable, 1 is cached and
        // returned instead.
        if (cachedVersionCode == 0) {
            synchronized (DeviceInfo.class) {
                if (cachedVersionCode == 0) {
                    PackageInfo info = getPackageInfo3(pContext);
                    if (info == null) {
                        cachedVersionCode = 1;
                    } else {
                        cachedVersionCode = info.versionCode;
                    }
                }
            }
        }
        return cachedVersionCode;
    }

     public static String getPackageName(Context pContext) {
         if (TextUtils.isEmpty(cachedPackageName)) {
             synchronized (DeviceInfo.class) {
                 if (TextUtils.isEmpty(cachedPackageName)) {
                     cachedPackageName = pContext.getPackageName();
                 }
             }
         }
         return cachedPackageName;
     }

    public static String getChannelName() {
        return ChannelUtils.getChannel(appContext);
    }

    public static boolean isDebuggable() {
        boolean isDebug = false;
        // Before init the context is null and the app is reported as not debuggable.
        if (null != appContext) {
            ApplicationInfo info = appContext.getApplicationInfo();
            if (null != info && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                isDebug = true;
            }
        }
        return isDebug;
    }
}
