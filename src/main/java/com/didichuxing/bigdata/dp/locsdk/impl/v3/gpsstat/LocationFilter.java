/*
 * Static helpers that decide whether a location counts as a usable GPS fix and measure the
 * distance between two fixes.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.gpsstat;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.GeoUtil;

/**
 * Location Filter
 */
class LocationFilter {

    /**
     * Example: a "gps" fix with accuracy 30 and positive coordinates passes. Accuracy 65,
     * longitude 0 or a provider other than "gps" fails.
     */
    static boolean isValidGpsFix(DIDILocation loc) {
        return loc != null
                && "gps".equals(loc.getProvider())
                && loc.getLongitude() > 1 && loc.getLatitude() > 1
                && loc.getAccuracy() < 65;
    }

    static double distanceBetween(DIDILocation loc1, DIDILocation loc2) {
        // If either location is missing, returns Float.MAX_VALUE, which callers treat as a very
        // large move.
        if (loc1 == null || loc2 == null) {
            return Float.MAX_VALUE;
        }

        return GeoUtil.getDistance(
                loc1.getLongitude(), loc1.getLatitude(),
                loc2.getLongitude(), loc2.getLatitude());
    }
}
