/*
 * Fixed settings with no state; every getter returns a constant, so the single instance only gives
 * callers a common access point.
 */
package com.didichuxing.bigdata.dp.locsdk;

import java.util.Collections;
import java.util.Set;

/**
 * The wifi filter's settings: a GPS fix counts as recent for 30 s, a fused fix with a bearing is
 * not let through on that alone, and no access point is blocked.
 */
public final class LocationSwitches {
    private static final LocationSwitches INSTANCE = new LocationSwitches();

    private LocationSwitches() {
    }

    public static LocationSwitches getInstance() {
        return INSTANCE;
    }

    public long getCacheMaxAgeMs() {
        return 30 * 1000L;
    }

    /** BSSIDs without colons, in lower case. */
    public Set<String> getBlockedBssids() {
        // An empty immutable set, so no BSSID ever matches.
        return Collections.emptySet();
    }

    public boolean isSkipBearingFilter() {
        return false;
    }
}
