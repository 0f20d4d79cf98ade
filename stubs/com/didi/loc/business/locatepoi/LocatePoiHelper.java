package com.didi.loc.business.locatepoi;

import android.content.Context;

/**
 * Stand-in for the location business library's POI-at-position helper: it is only created here,
 * nothing is looked up.
 */
public class LocatePoiHelper {
    private final Context context;

    public LocatePoiHelper(Context context) {
        this.context = context;
    }
}
