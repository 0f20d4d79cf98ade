package com.didichuxing.bigdata.dp.locsdk;

/**
 * Whether the engines send their statistics events: on for a report switch above 0.
 */
public final class LocationReporter {

    private LocationReporter() {
    }

    public static boolean isEnabled(int reportSwitch) {
        return reportSwitch > 0;
    }
}
