// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): dp to px.
package com.didi.hummer.render.a;

import android.content.Context;

public class DpConverter {
    public static int toPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
