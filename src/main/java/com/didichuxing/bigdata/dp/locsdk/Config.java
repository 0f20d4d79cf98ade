/*
 * Holds the locate mode in a volatile static that starts as HIGH_ACCURATE. The class can't be
 * instantiated and offers only a getter.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * The SDK's locate mode: high accuracy keeps GPS updates running, GPS power saving asks for one
 * fix a request. Nothing in the app changes it from high accuracy.
 */
public final class Config {

    public enum LocateMode {
        HIGH_ACCURATE,
        SAVE_GPS_POWER
    }

    private static volatile LocateMode locateMode = LocateMode.HIGH_ACCURATE;

    private Config() {
    }

    public static LocateMode getLocateMode() {
        return locateMode;
    }
}
