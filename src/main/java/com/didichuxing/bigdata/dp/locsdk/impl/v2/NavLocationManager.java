/*
 * Process-wide manager that forwards locations from LocationDispatcher and status broadcasts to a
 * single LocationListener2. Both paths hand their work to TaskScheduler, and each task reads the
 * current listener when it runs. A newer location is cached in NavLocationCache, then a copy goes
 * to the listener and to LocationReporter. The inertialEnabled flag decides whether inertial fixes
 * are cached or posted to AppStartManager instead.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.didi.mapbizinterface.dispatch.AppStartManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.didichuxing.bigdata.dp.locsdk.LocationReporter;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.Logger;

public class NavLocationManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NavLocationManager instance;
    private final Context appContext;
    private final LocationStatusBroadcaster locationEngine;

    /**
     * When false, inertial-source locations skip the cache and are posted to AppStartManager
     * instead.
     */
    public boolean inertialEnabled = false;
    public boolean navLocReceived =  false;
    public volatile boolean active;

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TaskScheduler.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the task runs, not when the broadcast arrives, so
                    // a listener removed in between gets nothing.
                    final LocationListener2 locationL = getLocation();
                    if (locationL != null) {
                        // A missing status value is passed as -1, and the third argument is always
                        // empty.
                        locationL.onStatusUpdate(
                                intent.getStringExtra("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STATUS_TYPE"),
                                intent.getIntExtra("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_STATUS_VALUE", -1), "");
                    }
                }
            });
        }
    };

    private LocationListener2 currentLocation;

    public synchronized LocationListener2 getLocation() {
        return currentLocation;
    }

    /**
     * Sets the one listener of the v2 engine's locations and status broadcasts; null removes it.
     * Its callbacks are registered when a listener is set and unregistered when it is removed.
     */
    public synchronized void setLocationListener(LocationListener2 listener) {
        // Registration follows only the null/non-null transitions, so swapping one listener for
        // another keeps the existing registrations and only changes who receives.
        if (currentLocation == null && listener != null) {
            LocationDispatcher.getInstance().addListener(locationCallback);
            locationEngine.registerReceiver(statusReceiver);
        } else if (currentLocation != null && listener == null) {
            LocationDispatcher.getInstance().removeListener(locationCallback);
            locationEngine.unregisterReceiver(statusReceiver);
        }
        currentLocation = listener;
    }


    private LocationCallback2 locationCallback = new LocationCallback2() {
        // Elapsed-realtime stamp of the previous delivery, passed to LocationReporter with each
        // new one; it advances only when a listener was present.
        public long lastReportTime;

        @Override
        public void onLocation(DIDILocation location, long callbackTime) {
            // The clone is made before scheduling: the listener and reporter get the clone, while
            // the cache check and save use the incoming object.
            final DIDILocation location2 = DIDILocation.cloneFrom(location);
            TaskScheduler.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // A fix is cached only if nothing is cached yet or its local time is strictly
                    // later, so an equal or older fix leaves the cache unchanged.
                    if (NavLocationCache.lastNavLocation == null || location.getLocalTime() > NavLocationCache.lastNavLocation.getLocalTime()) {
                        if (!DIDILocation.SOURCE_FLP_INERTIAL.equals(location.getSource()) || inertialEnabled) {
                            NavLocationCache.save(location, "navi");
                        }
                    }
                    final LocationListener2 locationL = getLocation();
                    if (locationL != null) {
                        long thisReportTime = SystemClock.elapsedRealtime();
                        locationL.onLocationChanged(location2);
                        LocationReporter.report("v2", location2,
                                thisReportTime, lastReportTime, null !=
                                locationL);
                        lastReportTime = thisReportTime;
                    }
                }
            });
            // Runs on the calling thread, separately from the scheduled task.
            if (!inertialEnabled && DIDILocation.SOURCE_FLP_INERTIAL.equals(location2.getSource())) {
                AppStartManager.getInstance().postMessage(4098, location2);
            }
            if (!navLocReceived) {
                Logger.log("receive loc for nav:" + location.getSource());
                navLocReceived = true;
            }
        }

        @Override
        public void onStatus(LocResult locResult, long requestCode) {
        }
    };

    public static NavLocationManager getInstance(Context context) {
        // The outer test skips locking once the instance exists; after that, the context passed to
        // later calls is ignored.
        if (instance == null) {
            synchronized (NavLocationManager.class) {
                if (instance == null) {
                    instance = new NavLocationManager(context);
                }
            }
        }

        return instance;
    }

    private NavLocationManager(Context context) {
        appContext = context;
        locationEngine = LocationStatusBroadcaster.getInstance();
        // The broadcaster is initialised here, before any listener can register the status
        // receiver with it.
        locationEngine.init(context);
    }

}
