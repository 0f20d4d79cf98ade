/*
 * Eagerly built singleton that the location engines ask for settings. isWifiRequired always
 * answers false, whatever state the app is in.
 */
package com.telvevan.common.tracesdk;

/**
 * The trace SDK's settings for the location engines: the trace here collects no wifi scans.
 */
public final class TraceConfig {
    private static final TraceConfig INSTANCE = new TraceConfig();

    private TraceConfig() {
    }

    public static TraceConfig getInstance() {
        return INSTANCE;
    }

    public boolean isWifiRequired() {
        return false;
    }
}
