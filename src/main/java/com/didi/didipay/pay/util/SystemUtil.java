/*
 * Reads the host's version name from its own package info.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host app's facts the wallet pages send: its version name ("" when unknown).
 */
public class SystemUtil {

    public static String getVersionName(Context context) {
        try {
            // A null version name and an unknown package both give an empty string, so callers
            // never get null.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
