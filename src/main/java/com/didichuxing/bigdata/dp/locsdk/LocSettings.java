/*
 * One instance per process on the application context, built by double-checked locking. isEnabled
 * joins the permission check and the system location switch, and DIDILocationManager relies on it
 * before any registration; the started flag and the GPS time are plain volatile fields.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

/**
 * The device's location settings as the engines see them, and the time of the last GPS fix.
 */
public class LocSettings {
    /**
     * Volatile so double-checked locking never publishes a partly built instance.
     */
    private static volatile LocSettings instance;

    private final Context context;
    private volatile boolean started;
    private volatile long lastGpsTime;

    private LocSettings(Context context) {
        this.context = context;
    }

    public static LocSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (LocSettings.class) {
                if (instance == null) {
                    instance = new LocSettings(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /**
     * Location is usable when the app holds the permission and the system switch is on.
     */
    public boolean isEnabled() {
        // Either the fine or the coarse permission counts, and the system switch must also be on.
        return LocationUtils.hasLocationPermission(context) && isLocationEnabled();
    }

    public boolean isLocationEnabled() {
        return LocationUtils.isLocationEnabled(context);
    }

    public void updateGpsTime(long time) {
        lastGpsTime = time;
    }

    public void setLastGpsTime(long time) {
        lastGpsTime = time;
    }
}
