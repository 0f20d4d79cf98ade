// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): dp to px.
package com.didi.hummer.render.utility;

import android.content.Context;

public class DPUtil {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
