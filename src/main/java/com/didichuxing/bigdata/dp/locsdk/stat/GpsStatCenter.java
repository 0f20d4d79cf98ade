/*
 * Runs the GPS statistics for as long as location is on. start builds one GpsWeakStat and adds it
 * to a copy-on-write list, setting its enabled flag and first-fix time before starting it. Further
 * start calls do nothing until stop has stopped and removed every statistic. dispatchLocation
 * takes no lock, iterating over the list as it was when the call began.
 */
package com.didichuxing.bigdata.dp.locsdk.stat;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.gpsstat.GpsWeakStat;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the GPS statistics while the location SDK is started and hands each fix to them.
 */
public class GpsStatCenter {
    public static final boolean STAT_ENABLED = true;
    public static final boolean STAT_WEAK_ENABLED = true;
    public static final boolean STAT_UNAVAILABLE_ENABLED = true;

    private static final GpsStatCenter instance = new GpsStatCenter();

    private final CopyOnWriteArrayList<GpsStat> stats = new CopyOnWriteArrayList<>();

    private GpsStatCenter() {
    }

    public static GpsStatCenter getInstance() {
        return instance;
    }

    public synchronized void start(Context context) {
        // A non-empty list means the statistics are already running, so a repeated start never
        // makes a second GpsWeakStat.
        if (!STAT_ENABLED || !stats.isEmpty()) {
            return;
        }
        GpsWeakStat weakStat = new GpsWeakStat();
        weakStat.init(context);
        weakStat.enabled = STAT_WEAK_ENABLED;
        // The first-fix time is taken from the wall clock when the statistic is created, before
        // any fix arrives.
        weakStat.firstFixTime = System.currentTimeMillis();
        weakStat.start();
        stats.add(weakStat);
    }

    public synchronized void stop() {
        for (GpsStat stat : stats) {
            stat.stop();
        }
        // Clearing the list lets a later start build a fresh statistic, and from then on fixes
        // dispatched go nowhere until that start.
        stats.clear();
    }

    public void dispatchLocation(DIDILocation location) {
        for (GpsStat stat : stats) {
            stat.onLocation(location);
        }
    }
}
