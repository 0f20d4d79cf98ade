/*
 * Reports whether an activity is finishing or destroyed, treating a null activity as not
 * destroyed.
 */
package com.didi.zxing.scan.util;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so older devices rely on the finishing check alone.
        if ((Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
            return false;
        }
        return true;
    }
}
