// Stand-in for the SDK base's display helper (com.didi.sdk.util, not in the tree): screen facts
// from the display metrics.
package com.didi.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {
    /** Pixels in one centimetre of the screen (the metrics' horizontal dots per inch / 2.54). */
    public static float getPixelsPerCm(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.xdpi / 2.54f;
    }
}
