/*
 * Converts dp to pixels rounded to the nearest whole pixel, so 10dp at density 2.75 gives 27.5 +
 * 0.5 = 28; dp2px is an alias.
 */
package com.sdk.address.util;

import android.content.Context;

/**
 * dp to pixels for the address pages' views.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }
}
