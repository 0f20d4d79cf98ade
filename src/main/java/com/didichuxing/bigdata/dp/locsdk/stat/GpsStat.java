/*
 * Defines the lifecycle of one statistic: GpsStatCenter calls init and start, then onLocation for
 * each fix, and finally stop.
 */
package com.didichuxing.bigdata.dp.locsdk.stat;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/**
 * A GPS statistic run by GpsStatCenter while location is on.
 */
public interface GpsStat {
    void init(Context context);

    void start();

    void stop();

    void onLocation(DIDILocation location);
}
