/*
 * Reports whether the package cmb.pb is installed by asking PackageManager for its package info.
 */
package com.didi.pay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CmbAppUtil {

    public static boolean isCmbInstalled(Context context) {
        PackageInfo appInfo = null;
        try {
            // A missing package throws NameNotFoundException, which leaves appInfo null so the
            // method returns false.
            appInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
            //do nothing
        }

        return appInfo != null;
    }
}
