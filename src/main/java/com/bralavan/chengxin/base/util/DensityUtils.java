package com.bralavan.chengxin.base.util;

import android.content.res.Resources;

/**
 * dp to px at the device's display density, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dip2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }
}
