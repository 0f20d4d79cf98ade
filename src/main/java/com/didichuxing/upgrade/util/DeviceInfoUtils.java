/*
 * Gathers app and device facts for the upgrade code: version name and code from the package
 * manager, the active network's type name, the carrier name, and a host's resolved address. init
 * must run first, because getVersionCode and getNetworkType read the stored appContext and fall
 * back to 0 or "" while it is null. The other methods take their own context or need none.
 */
package com.didichuxing.upgrade.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.didichuxing.upgrade.core.UpgradeConfig;

import java.net.InetAddress;

/**
 * 设备与应用信息
 */
public class DeviceInfoUtils {
    /**
     * Held statically for the life of the process; stays null until init runs.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for no extra package data. Any failure, such as a missing package,
            // becomes null so that callers fall back to their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The provider's version code when the app set one, else the installed package's.
     */
    public static int getVersionCode() {
        if (UpgradeConfig.versionCodeProvider != null) {
            // A provider set by the app wins over the installed package, even when appContext is
            // set.
            return UpgradeConfig.versionCodeProvider.getVersionCode();
        }
        PackageInfo info = appContext == null ? null : packageInfo(appContext);
        return info == null ? 0 : info.versionCode;
    }

    public static String getNetworkType() {
        if (appContext == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // With no active network, for example when offline, the result is "" rather than null.
        return info == null ? "" : info.getTypeName();
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator name both yield "".
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * The address the download host resolves to; "" when it doesn't resolve.
     */
    public static String getIp(String url) {
        try {
            // The url's host is resolved synchronously on the calling thread, so this blocks on a
            // DNS lookup. Any parse or lookup exception lands in the catch and gives "".
            return InetAddress.getByName(Uri.parse(url).getHost()).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
