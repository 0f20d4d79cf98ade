/*
 * Fans out raw DIDI location events to any number of registered listeners. startLocation starts
 * LocateManager and installs one internal dispatcher as the provider's external listener. That
 * dispatcher walks the listener set under lock for each fix, error and status event. Listeners are
 * added and removed under the same lock, and the coordinate getters delegate to LocateManager.
 */
package com.bralavan.chengxin.location;

import com.bralavan.chengxin.base.util.AppContextHolder;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;

import java.util.HashSet;
import java.util.Iterator;

/**
 *
 * 包装 LocateManager
 *
 */
public final class LocationDispatcher {
    /**
     * Guards listeners for both registration and dispatch, so adding or removing cannot overlap a
     * fan-out from another thread.
     */
    public final Object lock = new Object();
    /**
     * A set, so adding the same listener twice still delivers each event once.
     */
    public final HashSet<LocationListener2> listeners = new HashSet<LocationListener2>();
    private final LocationListener2 dispatcher = new LocationListener2() {
        @Override
        public void onLocationChanged(DIDILocation location) {
            synchronized (lock) {
                for (Iterator<LocationListener2> iterator = listeners.iterator(); iterator.hasNext(); ) {
                    final LocationListener2 listener = iterator.next();
                    // Null entries, which HashSet permits, are dropped on the first event that
                    // meets them.
                    if (listener == null) {
                        iterator.remove();
                    } else {
                        // Runs under lock; a listener that adds or removes listeners from inside
                        // this call changes the set mid-iteration, which HashSet's iterator
                        // rejects with ConcurrentModificationException.
                        listener.onLocationChanged(location);
                    }
                }
            }
        }

        @Override
        public void onLocationError(int errorCode, LocResult error) {
            synchronized (lock) {
                for (Iterator<LocationListener2> iterator = listeners.iterator(); iterator.hasNext(); ) {
                    final LocationListener2 listener = iterator.next();
                    if (listener == null) {
                        iterator.remove();
                    } else {
                        listener.onLocationError(errorCode, error);
                    }
                }
            }
        }

        @Override
        public void onStatusUpdate(String provider, int status, String description) {
            synchronized (lock) {
                for (Iterator<LocationListener2> iterator = listeners.iterator(); iterator.hasNext(); ) {
                    final LocationListener2 listener = iterator.next();
                    if (listener == null) {
                        iterator.remove();
                    } else {
                        listener.onStatusUpdate(provider, status, description);
                    }
                }
            }
        }
    };

    private LocationDispatcher() {
    }

    public static final LocationDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void startLocation() {
        CxLogger.getLogger().logInfo("Location", "startLocate");
        // Starts the source first and attaches the dispatcher afterwards, so events arriving in
        // between reach no registered listener.
        LocateManager.getInstance().startLocation();
        LocateManager.getInstance().setExternalListener(dispatcher);
    }

    /**
     * The last fix the location SDK delivered, or null before the first one.
     */
    public static DIDILocation getLastLocation() {
        return DIDILocationManager.getInstance(AppContextHolder.getAppContext()).getLastKnownLocation();
    }

    public double getLatitude() {
        // getInstance never returns null, so this always delegates; 0D is only a guard.
        return LocateManager.getInstance() != null ? LocateManager.getInstance().getLatitude() : 0D;
    }

    public double getLongitude() {
        return LocateManager.getInstance() != null ? LocateManager.getInstance().getLongitude() : 0D;
    }

    public final void addListener(LocationListener2 listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public final void removeListener(LocationListener2 listener) {
        synchronized(lock) {
            listeners.remove(listener);
        }
    }

    private static final class InstanceHolder {
        static final LocationDispatcher instance = new LocationDispatcher();
    }
}
