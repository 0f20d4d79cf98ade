/*
 * Static helpers for the app's own package details and notification settings. The version name,
 * package name and package info are cached lazily with double-checked locking on AppUtils.class
 * over volatile fields. getVersionName reads through getPackageInfo2, which reads through
 * getPackageName. openNotificationSettings builds a settings intent suited to the Android version
 * and falls back to the app details screen if launching it fails.
 */
package com.bralavan.chengxin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

public final class AppUtils {

    private static volatile String cachedVersionName = null;
    private static volatile String cachedPackageName = null;
    private static volatile PackageInfo cachedPackageInfo = null;

     private AppUtils() {
     }

     /**
      * Returns null if the package manager lookup throws. The null is not kept as a result, so
      * later calls retry.
      */
     public static PackageInfo getPackageInfo2(Context context) {
         if (cachedPackageInfo == null) {
             synchronized (AppUtils.class) {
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
            synchronized (AppUtils.class) {
                if (TextUtils.isEmpty(cachedVersionName)) {
                    PackageInfo info = getPackageInfo2(pContext);
                    if (info == null) {
                        // An empty name is cached when no package info exists. Since empty counts
                        // as unset, the lookup is retried on the next call.
                        cachedVersionName = "";
                    } else {
                        cachedVersionName = info.versionName;
                    }
                }
            }
        }
        return cachedVersionName;
    }

     public static String getPackageName(Context pContext) {
         // The first context passed decides the cached name for all later calls.
         if (TextUtils.isEmpty(cachedPackageName)) {
             synchronized (AppUtils.class) {
                 if (TextUtils.isEmpty(cachedPackageName)) {
                     cachedPackageName = pContext.getPackageName();
                 }
             }
         }
         return cachedPackageName;
     }

     public static boolean areNotificationsEnabled2(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
     }

    /**
     * 打开通知设置页面
     */
    public static void openNotificationSettings(@NonNull Activity context) {
        String pkg = context.getPackageName();
        int uid = context.getApplicationInfo().uid;
        Intent mIntent = new Intent();
        // API 26 and up use the documented package extra, and API 21 to 25 use the "app_package"
        // and "app_uid" extras. Older versions open the app details screen, which needs a package:
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
            mIntent.putExtra(Settings.EXTRA_CHANNEL_ID, uid);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra("app_package", pkg);
            mIntent.putExtra("app_uid", uid);
        } else {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mIntent.setData(Uri.fromParts("package", pkg, null));
        }

        // If launching the intent throws, the app details page for the same package is opened
        // instead.
        try {
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", pkg, null));
            context.startActivity(i);
        }
    }
}
