/*
 * Reports whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as absent; any other exception propagates.
 */
package com.didi.payment.thirdpay.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
