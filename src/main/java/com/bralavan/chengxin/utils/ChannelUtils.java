package com.bralavan.chengxin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel the app was packaged for: the manifest's meta-data "CHANNEL", read
 * once; "" when the package names none.
 */
public final class ChannelUtils {
    private static volatile String channel;

    private ChannelUtils() {
    }

    public static String getChannel(Context context) {
        if (channel == null && context != null) {
            String value = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                    value = String.valueOf(info.metaData.get("CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                // the own package is always found
            }
            channel = value == null ? "" : value;
        }
        return channel == null ? "" : channel;
    }
}
