/*
 * Keeps the most recent navigation location in a static volatile field, visible on every thread.
 * save stores the location and logs where it came from; the location must not be null, because its
 * source is read for the log.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.Logger;

/**
 * The last location handed to navigation, kept for the process.
 */
final class NavLocationCache {
    static volatile DIDILocation lastNavLocation;

    private NavLocationCache() {
    }

    static void save(DIDILocation location, String from) {
        lastNavLocation = location;
        Logger.log("nav location cached from " + from + ": " + location.getSource());
    }
}
