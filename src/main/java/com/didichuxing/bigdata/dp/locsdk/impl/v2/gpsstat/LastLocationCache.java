/*
 * Listens to the location dispatcher and remembers the latest location and its wall-clock arrival
 * time. It forwards each location to GpsStatCenter. register and unregister add and remove this
 * single shared instance as a dispatcher listener. The context argument of both is unused.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2.gpsstat;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.LocationCallback2;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.LocationDispatcher;
import com.didichuxing.bigdata.dp.locsdk.stat.GpsStatCenter;

/**
 * Last Location Cache
 */
public class LastLocationCache implements LocationCallback2 {

    private LastLocationCache() {}

    public static LastLocationCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

// ---------------------------------------------------------------------------------------------------------------

    public DIDILocation location;
    private long timestamp;

// ---------------------------------------------------------------------------------------------------------------

    @Override
    public void onLocation(DIDILocation location, long scene) {
        // Stored before forwarding, so code that runs inside dispatchLocation on this thread
        // already sees the new value.
        this.location = location;
        this.timestamp = System.currentTimeMillis();

        // Every location is forwarded, whatever its provider or accuracy. No filtering happens at
        // this stage.
        GpsStatCenter.getInstance().dispatchLocation(location);
    }

    /**
     * Status results are not needed for the statistics.
     */
    @Override
    public void onStatus(LocResult status, long scene) {
        // no use
    }

// ---------------------------------------------------------------------------------------------------------------

    void register(Context context) {
        // Pair each register with an unregister. GpsWeakStat calls them from its start and stop
        // tasks.
        LocationDispatcher.getInstance().addListener(this);
    }

    void unregister(Context context) {
        LocationDispatcher.getInstance().removeListener(this);
    }

// ---------------------------------------------------------------------------------------------------------------

    private static class InstanceHolder {
        /**
         * Class initialization of this holder creates the shared instance lazily, on the first
         * getInstance call.
         */
        static final LastLocationCache INSTANCE = new LastLocationCache();
    }
}
