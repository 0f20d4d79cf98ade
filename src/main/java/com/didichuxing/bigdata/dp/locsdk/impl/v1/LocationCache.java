/*
 * Keeps one process-wide current location plus a short history of distinct fixes. Each
 * updateLocation call swaps in the new fix, sends it as a local broadcast, reports the old and new
 * pair through LocationReporter, and then appends it to the history unless it repeats the previous
 * fix. getCurrentLocation marks a fix older than 30 seconds as not effective before returning it.
 * The public context field must be set before the first update, because the broadcast needs it.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocationReporter;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class LocationCache {
    /**
     * Read by broadcastLocation on every update, so it must be assigned before updateLocation is
     * first called.
     */
    public Context context;
    // the current efficient location
    private volatile DIDILocation currentLocation;

    /**
     * Upper bound on the history queue; the ArrayBlockingQueue is created with exactly this size.
     */
    private final int capacity = 20;
    private Queue<DIDILocation> history;

    private LocationCache() {
        history = new ArrayBlockingQueue<DIDILocation>(capacity);
    }

    private static class Holder {
        static LocationCache INSTANCE = new LocationCache();
    }


    public static LocationCache getInstance() {
        return Holder.INSTANCE;
    }

    void updateLocation(DIDILocation location, String subType) {
        DIDILocation old = currentLocation;
        currentLocation = location;

        broadcastLocation(currentLocation);
        LocationReporter.reportChange(old, currentLocation, subType);

        // A fix goes into the history unless longitude, latitude, accuracy and time all match the
        // previous current fix; Double.compare and Float.compare also treat two NaN values as
        // equal.
        if (!(old != null && Double.compare(old.getLongitude(), location.getLongitude()) == 0
                    && Double.compare(old.getLatitude(), location.getLatitude()) == 0
                    && Float.compare(old.getAccuracy(), location.getAccuracy()) == 0
                    && old.getTime() == location.getTime())) {
            // offer on a full ArrayBlockingQueue returns false without adding, so the oldest entry
            // is dropped first and the new fix is always stored.
            if (history.size() == capacity) {
                history.remove();
            }
            this.history.offer(location);
        }
    }

    private void broadcastLocation(DIDILocation location) {
        Intent intent = new Intent("com.didichuxing.bigdata.dp.locsdk.LocationStorage.ACTION_UPDATE_CURRENT_LOCATION");
        intent.putExtra("com.didichuxing.bigdata.dp.locsdk.LocationStorage.INTENT_EXTRA_DATA_LOCATION", location);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    DIDILocation getCurrentLocation() {
        // Example: a fix whose local time is 31,000 ms old gets setEffective(false) on the shared
        // object itself, and nothing here sets it back to true.
        if (currentLocation != null
                && System.currentTimeMillis() - currentLocation.getLocalTime() > 30 * 1000)
            currentLocation.setEffective(false);
        return currentLocation;
    }

	void markCached(boolean cache) {
		if (currentLocation != null) {
			currentLocation.setCacheLocation(cache);
		}
	}

}
