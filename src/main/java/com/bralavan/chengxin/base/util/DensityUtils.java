/*
 * Multiplies dp by the system display density. The int forms round half up, e.g. 10dp at density
 * 2.75 gives 27.5, which becomes 28px.
 */
package com.bralavan.chengxin.base.util;

import android.content.res.Resources;

/**
 * dp 与像素换算，按系统屏幕密度
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return Math.round(dip2pxFloat(dp));
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static float dip2pxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
