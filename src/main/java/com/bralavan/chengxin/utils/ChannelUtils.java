/*
 * Both getters go through readMetaData, which looks in the app's own meta-data bundle and returns
 * the value it finds as a string, or the given default.
 */
package com.bralavan.chengxin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道信息，来自 AndroidManifest 的 meta-data（CHANNEL、PACKAGE_CHANNEL_ID），没有时为默认值
 */
public class ChannelUtils {

    private static final String DEFAULT_CHANNEL = "official";

    public static String getChannel(Context context) {
        return readMetaData(context, "CHANNEL", DEFAULT_CHANNEL);
    }

    public static String getPackageChannelId(Context context) {
        return readMetaData(context, "PACKAGE_CHANNEL_ID", "0");
    }

    /**
     * A null context, a missing bundle, a missing key or a failed package lookup all give
     * defaultValue. An integer meta-data value of 12 comes back as "12".
     */
    private static String readMetaData(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // meta.get is used instead of getString so that values stored as numbers are still
            // read.
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return defaultValue;
    }
}
