package com.didichuxing.bigdata.dp.locsdk.impl.v2.gpsstat;

/**
 * Unavailable duration data
 */
public class UnavailablePeriod {

    /**
     * Type.
     * 1 = waiting for the first location
     * 2 = gap since the last location
     */
    int type;

    /**
     * Start timestamp
     */
    long start;

    /**
     * End timestamp
     */
    long end;

    /**
     * Duration = end - start
     */
    long duration;

    /**
     * The duration is worked out once at construction and is not updated if start or end change
     * later.
     */
    UnavailablePeriod(int type, long start, long end) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.duration = end - start;
    }

}
