/*
 * Keeps the latest GPS fixes in memory as DIDILocation objects in one process-wide instance. start
 * saves the context and registers a callback with GpsLocator, which converts each reported
 * Location and appends it to a 20-slot queue. stop unregisters the same callback with the context
 * saved by start, so start must run first.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.location.Location;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.bigdata.dp.locsdk.LocationCacheProvider;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class GpsLocationCache implements LocationCacheProvider {
    private Context context;
    private static class InstanceHolder{
        static GpsLocationCache instance = new GpsLocationCache();
    }

    private final int maxSize = 20;
    public Queue<DIDILocation> recentLocations = new ArrayBlockingQueue<>(maxSize);
    private GpsLocator.LocationCallback locationListener= new GpsLocator.LocationCallback() {
        @Override
        public void onLocation(Location loc) {
            DIDILocation l=DIDILocation.loadFromSystemLoc(loc, ETraceSource.gps, 1);
            // drop the oldest entry once the cache is full
            if (recentLocations.size() == maxSize)
                recentLocations.remove();
            // ArrayBlockingQueue.offer returns false instead of blocking when the queue is full,
            // so without the removal above, new fixes would be silently discarded.
            recentLocations.offer(l);
        }
    };
    private GpsLocationCache(){

    }

    public static GpsLocationCache getInstance(){
        return InstanceHolder.instance;
    }

    @Override
    public void start(Context ctx) {
        this.context=ctx;
        GpsLocator.getInstance().addLocationListener(context, locationListener);
    }

    @Override
    public void stop() {
        GpsLocator.getInstance().removeLocationListener(context,locationListener);
    }

    @Override
    public List<LocDataDef.LocWifiInfo> getWifiInfos() {
        return WifiManagerWrapper.getInstance().getWifiInfos(true);
    }

}
