/*
 * One stateless check applied to each system fix: true means drop it. Mock detection covers both
 * the fix's own mock flag and the system setting.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.location.Location;

/**
 * Which system fixes the SDK drops: invalid ones, and mock ones (a mock provider, or the
 * developer option that allows mock locations).
 */
public final class LocationFilter {

    private LocationFilter() {
    }

    public static boolean shouldIgnore(Context context, Location location) {
        return !LocationUtils.isValid(location) || LocationUtils.isMock(location)
                || LocationUtils.isMockSettingEnabled(context);
    }
}
