package com.didi.didipay.pay.view.password;

import android.content.Context;

/**
 * Stand-in for the wallet SDK's size helper (not in the tree): dp to pixels at the screen's
 * density, rounded to the nearest pixel.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
