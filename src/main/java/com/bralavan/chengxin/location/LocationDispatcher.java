package com.bralavan.chengxin.location;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.f;
import com.didichuxing.bigdata.dp.locsdk.h;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;

import java.util.HashSet;
import java.util.Iterator;

/**
 *
 * 包装 LocateManager
 *
 */
public final class LocationDispatcher {
    public final Object lock = new Object();
    public final HashSet<f> listeners = new HashSet<f>();
    private final f dispatcher = new f() {
        @Override
        public void a(DIDILocation location) {
            // Events are delivered while holding lock, so a listener that blocks holds up add and
            // remove; null entries are removed on the way.
            synchronized (lock) {
                for (Iterator<f> iterator = listeners.iterator(); iterator.hasNext(); ) {
                    final f listener = iterator.next();
                    if (listener == null) {
                        iterator.remove();
                    } else {
                        listener.a(location);
                    }
                }
            }
        }

        @Override
        public void a(int errorCode, h error) {
            synchronized (lock) {
                for (Iterator<f> iterator = listeners.iterator(); iterator.hasNext(); ) {
                    final f listener = iterator.next();
                    if (listener == null) {
                        iterator.remove();
                    } else {
                        listener.a(errorCode, error);
                    }
                }
            }
        }

        @Override
        public void a(String provider, int status, String description) {
            synchronized (lock) {
                for (Iterator<f> iterator = listeners.iterator(); iterator.hasNext(); ) {
                    final f listener = iterator.next();
                    if (listener == null) {
                        iterator.remove();
                    } else {
                        listener.a(provider, status, description);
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

    /**
     * Starts location again, then installs the dispatcher as the provider's external listener,
     * replacing any earlier one.
     */
    public synchronized void startLocation() {
        CxLogger.getInstance().log("Location", "startLocate");
        LocateManager.getInstance().startLocation();
        LocateManager.getInstance().setExternalListener(dispatcher);
    }

    public double getLatitude() {
        // getInstance never returns null, so the 0 branch is not reached.
        return LocateManager.getInstance() != null ? LocateManager.getInstance().getLatitude() : 0D;
    }

    public double getLongitude() {
        return LocateManager.getInstance() != null ? LocateManager.getInstance().getLongitude() : 0D;
    }

    /**
     * The set ignores duplicates: adding the same listener twice gives one delivery.
     */
    public final void addListener(f listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public final void removeListener(f listener) {
        synchronized(lock) {
            listeners.remove(listener);
        }
    }

    private static final class InstanceHolder {
        static final LocationDispatcher instance = new LocationDispatcher();
    }
}
