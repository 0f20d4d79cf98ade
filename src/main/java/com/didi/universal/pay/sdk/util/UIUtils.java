/*
 * Converts dp to pixels and reads screen and status bar sizes from the context's resources.
 */
package com.didi.universal.pay.sdk.util;

import android.content.Context;

/**
 * Screen sizes for the cashier's views.
 */
public class UIUtils {
    public static int dip2pxInt(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 20 dp at density 1.5 gives 30.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusbarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform dimen isn't found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
