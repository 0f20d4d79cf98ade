/*
 * Gives map pages the device location from the last known fixes of the system LocationManager,
 * with one delayed retry when no fix is cached.
 */
package com.didi.dimina.container.jsbridge.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.didi.dimina.container.util.Callback;

/**
 * The device location for map pages, from the system's location service. The coordinate type is
 * passed on as the callers name it; the system gives wgs84.
 */
public class LocationProvider {
    private final Context context;

    public LocationProvider(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public Location getLastLocation(String type) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are asked, and the fix with the latest getTime wins, e.g. a
            // fix at time 2000 beats one at 1000.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Answers with the latest fix, or null once the timeout passes without one. */
    public void requestLocation(String type, long timeoutMs, Callback<Object> callback) {
        Location now = getLastLocation(type);
        if (now != null) {
            callback.callback(now);
            return;
        }
        // After timeoutMs the cache is read once more on the main thread, and that result, which
        // may be null, goes to the callback.
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.callback(getLastLocation(type)), timeoutMs);
    }
}
