// Stand-in for an outside display helper (com.display, not served): dp to pixels by the system
// screen density.
package com.display;

import android.content.res.Resources;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static float dpToPx(double dp) {
        return (float) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
