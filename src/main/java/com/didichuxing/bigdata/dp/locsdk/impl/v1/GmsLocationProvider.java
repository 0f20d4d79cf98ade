/*
 * Wraps the Google Play services fused location provider so callers can poll a recent position or
 * receive updates through a callback. start stores the interval and builds and connects a
 * GoogleApiClient, and updates are requested once it connects. Updates are delivered on the FLP
 * scheduler's looper to the listener. The listener validates and filters each fix, records it,
 * forwards it to the callback and caches it with a timestamp. getLastLocation serves that cache
 * and, when it is empty after a permission denial, re-requests updates at most every 15 seconds.
 * stop removes updates, releases the client and resets all cached state.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvevan.common.tracesdk.TraceManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LocationFilter;
import com.didichuxing.bigdata.dp.locsdk.LocationUtils;
import com.didichuxing.bigdata.dp.locsdk.Logger;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.LocationRecorder;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.TaskScheduler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GmsLocationProvider {

    public final Context context;

    public GmsLocationProvider(Context context) {
        this.context = context;
    }

    /**
     * Volatile so that fixes written by the listener on the scheduler looper are visible to
     * threads calling getLastLocation.
     */
    public volatile Location lastLocation;
    public long lastLocationTime;
    /**
     * Wall-clock time of the last logged fix, used only to throttle logging.
     */
    public long lastLogTime;
    private long updateIntervalMs;
    private GoogleApiClient googleApiClient;
    private boolean started;
    private long lastRetryTime;
    /**
     * Set when requestUpdates hits a SecurityException, and cleared by any other outcome; only
     * while it is set will getLastLocation retry.
     */
    private boolean securityDenied;

    public Location getLastLocation() {
        // Drop invalid locations and those older than 20 seconds
        if (LocationUtils.isValid(lastLocation)) {
            if (LocationUtils.now() - lastLocationTime > 20000) {
                lastLocation = null;
            }
        } else {
            lastLocation = null;
        }
        // Reached when no fix arrived yet, the cached one expired, or it failed validation.
        if (lastLocation == null) {
            retryIfNeeded();
        }
        return lastLocation;
    }

    private void retryIfNeeded() {
        if (started && securityDenied && context != null) {
            // For example, with lastRetryTime at 100000, a call at 110000 is skipped and one at
            // 115001 retries. The timestamp is updated before the permission check, so a
            // still-missing permission waits another full 15 s.
            if (SystemClock.elapsedRealtime() - lastRetryTime > 15000) {
                lastRetryTime = SystemClock.elapsedRealtime();
                if (LocationUtils.hasLocationPermission(context)) {
                    requestUpdates();
                }
            }
        }
    }

    public void start(long updateIntervalMs) {
        if (context == null) {
            return;
        }
        // Stored before connecting because requestUpdates, run from onConnected, builds the
        // request from this value.
        this.updateIntervalMs = updateIntervalMs;
        started = true;
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        // Updates are requested from here on connection; a suspension or
                        // connection failure triggers no action.
                        requestUpdates();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                })
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    public void requestUpdates() {
        try {
            FusedLocationProviderApi fusedLocationApi = LocationServices.FusedLocationApi;
            fusedLocationApi.requestLocationUpdates(googleApiClient, createRequest(updateIntervalMs),
                    locationListener, TaskScheduler.getFlpScheduler().getLooper());
            securityDenied = false;
        } catch (SecurityException se) {
            // Permission missing; retried later from getLastLocation
            securityDenied = true;
        } catch (Throwable t) {
            // Other failures clear the flag, so getLastLocation will not retry; the stack trace is
            // printed instead.
            securityDenied = false;
            t.printStackTrace();
        }
    }

    public void stop() {
        // Updates are removed only while connected; the client is disconnected and released
        // either way, and the state below is reset.
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            }
            googleApiClient.disconnect();
            googleApiClient = null;
        }
        lastLocationTime = 0;
        lastLocation = null;
        // The callback is dropped, so it must be assigned again after a later start.
        callback = null;
        updateIntervalMs = 0;
        started = false;
    }

    public interface LocationCallback {
        void onLocation(Location location);
    }

    public LocationCallback callback;


    protected LocationRequest createRequest(long interval) {
        LocationRequest request = new LocationRequest();
        final long LF_INTERVAL = DIDILocationUpdateOption.IntervalMode.LOW_FREQUENCY.getValue();
        // Caps the interval at the low-frequency mode value: a smaller requested interval passes
        // through, and a larger one is replaced by that value.
        interval = (interval < LF_INTERVAL) ? interval : LF_INTERVAL;
        request.setInterval(interval);
        // Whatever the interval, updates may arrive as often as once per second.
        request.setFastestInterval(1000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!LocationUtils.isValid(location)) {
                return;
            }
            // When mock locations are allowed, the filter is skipped and every valid fix is
            // accepted.
            if (!MockGpsFlags.allowMockLocation) {
                if (LocationFilter.shouldIgnore(context, location)) {
                    return;
                }
            }
            // The fix is recorded and handed to the callback before it is cached. A callback that
            // calls getLastLocation therefore still sees the previous fix.
            LocationRecorder.record(location);
            if (callback != null) {
                callback.onLocation(location);
            }
            lastLocation = location;
            lastLocationTime = LocationUtils.now();

            long now = System.currentTimeMillis();
            // Logs at most one fix per 15 s of wall-clock time. Tracing below still receives every
            // accepted fix.
            if (now - lastLogTime > 15000) {
                Logger.log("callback gms location: " + location.getLongitude() + "," + location.getLatitude()
                        + ", " + location.getSpeed() + ", " + location.getBearing());
                lastLogTime = now;
            }
            TraceManager.getInstance().onLocation(context, location);
        }
    };
}
