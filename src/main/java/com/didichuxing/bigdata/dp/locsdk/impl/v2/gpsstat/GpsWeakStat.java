/*
 * Measures spans of time with no usable GPS fix. init keeps the application context, starts the
 * shared TaskScheduler and subscribes to app foreground and background changes. start and stop
 * post tasks that switch the location listener, the AMap client and the satellite tracker on or
 * off. The location and app-state handlers do their work in tasks posted to the scheduler, not on
 * the caller's thread. Each valid GPS fix is compared with the previous one, and a gap over 3 s
 * combined with movement over 60 m is recorded in locSpans.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2.gpsstat;

import android.content.Context;
import android.os.SystemClock;

import com.didi.mapbizinterface.common.AppStateMonitor;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.Logger;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.TaskScheduler;
import com.didichuxing.bigdata.dp.locsdk.stat.GpsStat;
import com.didichuxing.bigdata.dp.locsdk.stat.GpsStatCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Gps Weak Stat
 */
public class GpsWeakStat implements AppStateMonitor.AppStateListener, GpsStat {

    public Context appContext;

    @Override
    public void init(Context context) {
        Logger.log("GpsWeakStat STAT_ENABLED=" + GpsStatCenter.STAT_ENABLED + " STAT_WEAK_ENABLED="
                + GpsStatCenter.STAT_WEAK_ENABLED + " STAT_UNAVAILABLE_ENABLED="
                + GpsStatCenter.STAT_UNAVAILABLE_ENABLED);

        // Keeps the application context instead of the caller's, so a short-lived component is not
        // held by this object.
        this.appContext = context.getApplicationContext();

        // Must run before start takes effect. The satellite tracker returns early unless the
        // scheduler is started, and every handler here posts to it.
        TaskScheduler.getInstance().start();

        // From here on, foreground and background changes reach onAppStateChanged.
        AppStateMonitor.getInstance().addListener(this);
    }

    @Override
    public void start() {
        // Runs on the scheduler. It registers the location listener first, then starts the AMap
        // client, then the satellite tracker.
        TaskScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // start listening last location
                LastLocationCache.getInstance().register(appContext);

                // start location
                AmapLocationCenter.getInstance().startLocation(appContext);

                // start gnss satellite tracker
                GnssSatelliteTracker.getInstance().start(appContext);
            }
        });
    }

    @Override
    public void stop() {
        // Undoes what start did, in the same order, as a task on the scheduler.
        TaskScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // stop listening last location
                LastLocationCache.getInstance().unregister(appContext);

                // stop location
                AmapLocationCenter.getInstance().stopLocation(appContext);

                // stop gnss satellite tracker
                GnssSatelliteTracker.getInstance().stop(appContext);
            }
        });
    }

    /**
     * Checked first in every location task. While it is false, fixes are dropped and neither
     * lastLocation nor the spans change.
     */
    public volatile boolean enabled;

    /**
     * Start point of a type 1 span. addUnavailableSpan compares it with System.currentTimeMillis,
     * so it must be in wall-clock milliseconds.
     */
    public long firstFixTime;

    // last valid gps location
    public DIDILocation lastLocation;

    // last location time
    public long lastLocationTime;

    // app state
    public volatile AppStateMonitor.AppState appState = AppStateMonitor.AppState.UNKNOWN;
    /**
     * Measured with SystemClock.elapsedRealtime, unlike the location times, which use wall-clock
     * time. Don't subtract one kind from the other.
     */
    public volatile long stateChangeTime;
    /**
     * Set once, at the first switch to FOREGROUND. 0 means the app has not yet been seen in the
     * foreground.
     */
    public volatile long foregroundTime;

    // unable locate duration list
    public ArrayList<UnavailablePeriod> locSpans = new ArrayList<>();
    public ArrayList<UnavailablePeriod> weakSpans = new ArrayList<>();
    public ArrayList<UnavailablePeriod> unavailableSpans = new ArrayList<>();

    @Override
    public void onLocation(final DIDILocation location) {
        TaskScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!enabled) return;

                // Only fixes that pass LocationFilter update state. Network or inaccurate fixes
                // are ignored.
                if (LocationFilter.isValidGpsFix(location)) {
                    // With no previous fix the distance is Float.MAX_VALUE, which always passes
                    // the 60 m test.
                    double dist = LocationFilter.distanceBetween(location, lastLocation);
                    // Must run before lastLocationTime is overwritten below, because the gap is
                    // measured from the previous fix's time.
                    addUnavailableSpan("dloc", firstFixTime, lastLocationTime, dist, locSpans);
                    lastLocation = location;
                    lastLocationTime = System.currentTimeMillis();
                }
            }
        });
    }

    @Override
    public void onAppStateChanged(final AppStateMonitor.AppState state, String pageName) {
        TaskScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A repeated notification of the same state is ignored, so stateChangeTime marks
                // only real transitions.
                if (state != appState) {
                    appState = state;
                    stateChangeTime = SystemClock.elapsedRealtime();

                    if (state == AppStateMonitor.AppState.FOREGROUND && foregroundTime == 0L) {
                        foregroundTime = SystemClock.elapsedRealtime();
                    }
                }
            }
        });
    }

// ---------------------------------------------------------------------------------------------------------------

    public void addUnavailableSpan(String source, long firstFix, long lastLocationTime, double dist,
                                   List<UnavailablePeriod> list) {
        // The lastLocationTime parameter shadows the field and is what this method uses. ts is
        // wall-clock milliseconds, the clock onLocation uses for lastLocationTime.
        long ts = System.currentTimeMillis();
        // 根据最迟的真实定位来判断
        if (lastLocationTime > 0) {
            // Example: previous fix at 10000, now 14500, 80 m apart. The duration is 4500, which
            // is over 3000, and 80 is over 60, so a type 2 span from 10000 to 14500 is added. At
            // 50 m nothing is added.
            long duration = ts - lastLocationTime;
            if (duration > 3000L && dist > 60) {
                UnavailablePeriod item = new UnavailablePeriod(2, lastLocationTime, ts);
                list.add(item);
                Logger.log("addUnavailableDurations scene=loc source=" + source + " duration=" + duration +
                        " last=" + lastLocationTime + " dist=" + dist);
            }
        } else {
            // 根据第一次定位
            long duration = ts - firstFix;
            // No fix has been seen yet, so only the wait since firstFix counts. For example,
            // firstFix 1000 and ts 5200 give 4200, and a type 1 span is added.
            if (duration > 3000L) {
                UnavailablePeriod item = new UnavailablePeriod(1, firstFix, ts);
                list.add(item);
                Logger.log("addUnavailableDurations scene=firstloc source=" + source + " duration=" + duration +
                        " last=" + firstFix);
            }
        }
    }

}
