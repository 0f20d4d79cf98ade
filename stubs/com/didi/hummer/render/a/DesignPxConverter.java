// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): script px (750 wide design) to device px.
package com.didi.hummer.render.a;

import android.content.res.Resources;

public class DesignPxConverter {
    public static float toDevicePx(float px) {
        return px * Resources.getSystem().getDisplayMetrics().widthPixels / 750f;
    }
}
