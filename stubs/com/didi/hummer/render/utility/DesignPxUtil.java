// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): script px (750 wide design) to device px.
package com.didi.hummer.render.utility;

import android.content.res.Resources;

public class DesignPxUtil {
    public static float toDevicePx(float px) {
        return px * Resources.getSystem().getDisplayMetrics().widthPixels / 750f;
    }
}
