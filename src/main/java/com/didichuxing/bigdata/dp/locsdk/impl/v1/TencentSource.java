/*
 * Listens to Tencent's location SDK in WGS-84, asking for an update every 3 s on the main
 * scheduler's looper. A successful fix is stored with its receive time; any error callback clears
 * it. Any Throwable thrown while starting is logged and leaves the manager null, so the source
 * then simply has no fix. getLocation turns the stored fix into a DIDILocation while it is at most
 * 30 s old, and stop removes the updates and clears the fix.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocationUtils;
import com.didichuxing.bigdata.dp.locsdk.Logger;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.TaskScheduler;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * Tencent's location (the served SDK) for the v1 engine's roaming path, taken in WGS-84; a fix counts
 * for 30 s. Where the SDK cannot start (its native part absent) there is simply no fix.
 */
public class TencentSource {

    private static final long MAX_AGE_MS = 30 * 1000L;

    private final Context context;
    private TencentLocationManager manager;
    private volatile TencentLocation lastLocation;
    private volatile long lastLocationTime;

    private final TencentLocationListener listener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            // A fix is kept only when the error is ERROR_OK and the location is not null. Any
            // other callback drops the previous fix, even one that is still fresh.
            if (error == TencentLocation.ERROR_OK && location != null) {
                lastLocation = location;
                lastLocationTime = LocationUtils.now();
            } else {
                lastLocation = null;
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    };

    public TencentSource(Context context) {
        this.context = context;
    }

    public void start() {
        try {
            manager = TencentLocationManager.getInstance(context);
            manager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_WGS84);
            TencentLocationRequest request = TencentLocationRequest.create().setInterval(3000L);
            manager.requestLocationUpdates(request, listener, TaskScheduler.getInstance().getLooper());
        } catch (Throwable t) {
            Logger.log("tencent location unavailable, " + t.getMessage());
            // The manager is nulled, so stop does not call into a manager that failed to start.
            manager = null;
        }
    }

    public void stop() {
        if (manager != null) {
            manager.removeUpdates(listener);
            manager = null;
        }
        lastLocation = null;
    }

    /**
     * The last Tencent fix (GCJ-02, coordinate type 0, inside China), or null when none is fresh.
     */
    public DIDILocation getLocation(LocationServiceRequest request) {
        // The fix is read once into a local so that a concurrent listener callback cannot swap it
        // mid-check. For example, a fix received at 10,000 is returned up to now = 40,000.
        TencentLocation location = lastLocation;
        if (location == null || LocationUtils.now() - lastLocationTime > MAX_AGE_MS) {
            return null;
        }
        return DIDILocation.loadFromTencentLoc(location);
    }
}
