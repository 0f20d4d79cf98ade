/*
 * Follows the system network provider through a single shared instance. init must supply the
 * context before start or stop is called. start asks for an update every 5 s, with no distance
 * limit, delivered on the work scheduler's looper. Each valid fix is stored with the time it was
 * received, and getLastLocation returns it only while that time is within 60 s. A disabled
 * provider clears the fix, and stop removes the updates and resets both fields.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.didichuxing.bigdata.dp.locsdk.LocationUtils;
import com.didichuxing.bigdata.dp.locsdk.Logger;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.TaskScheduler;

/**
 * The system's network location (NLP) for the v1 engine: updates from the network provider; the
 * last fix counts for a minute.
 */
public class NlpSource {

    private static final long UPDATE_INTERVAL_MS = 5000L;
    private static final long MAX_AGE_MS = 60 * 1000L;

    private static final NlpSource INSTANCE = new NlpSource();

    private Context context;
    private volatile Location lastLocation;
    private volatile long lastLocationTime;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (LocationUtils.isValid(location)) {
                lastLocation = location;
                // The age is measured from when the fix arrived here, not from the fix's own
                // timestamp.
                lastLocationTime = LocationUtils.now();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Once the provider is switched off, the last fix is no longer given out. The receive
            // time is kept, but nothing reads it while the fix is null.
            lastLocation = null;
        }
    };

    private NlpSource() {
    }

    public static NlpSource getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void start() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Devices without a network provider get no updates at all, and nothing is logged.
        if (lm == null || !lm.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        try {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL_MS, 0, listener,
                    TaskScheduler.getWorkScheduler().getLooper());
        } catch (SecurityException e) {
            // A refused permission is logged, and the source then stays without fixes.
            Logger.log("nlp updates refused, " + e.getMessage());
        }
    }

    public void stop() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(listener);
        }
        lastLocation = null;
        lastLocationTime = 0;
    }

    public Location getLastLocation() {
        // For example, a fix received at 0 is returned up to now = 60,000 and is cleared at
        // 60,001. An expired fix is nulled here, so it stays gone even if the clock goes back.
        if (lastLocation != null && LocationUtils.now() - lastLocationTime > MAX_AGE_MS) {
            lastLocation = null;
        }
        return lastLocation;
    }
}
