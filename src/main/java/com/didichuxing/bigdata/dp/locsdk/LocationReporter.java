/*
 * Guards each statistics event behind the report switch and sends it through the Omega SDK. With
 * LocConfig's switch fixed at 0, report always returns before building an event.
 */
package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.omega.sdk.common.event.TrackedEvent;
import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * Whether the engines send their statistics events: on for a report switch above 0.
 */
public final class LocationReporter {

    private LocationReporter() {
    }

    public static boolean isEnabled(int reportSwitch) {
        return reportSwitch > 0;
    }

    /**
     * Tracks one location handed out by an engine, with the gap since the previous one (-1 for the
     * first), while the report switch is on.
     */
    public static void report(String engine, DIDILocation location, long reportTime, long lastReportTime,
                              boolean delivered) {
        // A null location is never reported, whatever the switch.
        if (!isEnabled(LocConfig.getInstance().getReportSwitch()) || location == null) {
            return;
        }
        TrackedEvent event = new TrackedEvent("locsdk_location_report");
        event.putAttr("engine", engine);
        event.putAttr("source", location.getSource());
        // A last time of 0 means no earlier report: gap is -1. With reports at 7000 and 10000 the
        // gap is 3000.
        event.putAttr("gap", lastReportTime == 0 ? -1 : reportTime - lastReportTime);
        event.putAttr("delivered", delivered ? 1 : 0);
        event.finish();
        OmegaSDK.trackEvent(event);
    }
}
