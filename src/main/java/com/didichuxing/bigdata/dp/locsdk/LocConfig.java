/*
 * Fixed switches read by the engines; each getter returns a constant, so the one instance holds no
 * state.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * The global engine's switches. No remote configuration reaches the SDK here, so they keep their
 * defaults: statistics reports off, the local providers and network location of the filtered path
 * off, wifi scanning off.
 */
public final class LocConfig {
    private static final LocConfig INSTANCE = new LocConfig();

    private LocConfig() {
    }

    public static LocConfig getInstance() {
        return INSTANCE;
    }

    /** 0 turns the statistics reports off (see LocationReporter.isEnabled). */
    public int getReportSwitch() {
        return 0;
    }

    /**
     * false here keeps the filtered path from using local providers.
     */
    public boolean isLocalProvidersEnabled() {
        return false;
    }

    public boolean isNlpEnabled() {
        return false;
    }

    public boolean isWifiEnabled() {
        return false;
    }
}
