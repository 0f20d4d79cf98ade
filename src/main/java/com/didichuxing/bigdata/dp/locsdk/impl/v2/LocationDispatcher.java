/*
 * Fans every v2 result and status out to all registered LocationCallback2 listeners. It does this
 * on the caller's thread, passing the request code on unchanged. The set is copy-on-write, so a
 * listener added twice is called once, and listeners can be added or removed during a dispatch
 * without an error. Each dispatch iterates over the set as it was when the dispatch began.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands every result of the v2 engine to the registered callbacks.
 */
public class LocationDispatcher {
    private static final LocationDispatcher instance = new LocationDispatcher();

    private final CopyOnWriteArraySet<LocationCallback2> listeners = new CopyOnWriteArraySet<>();

    private LocationDispatcher() {
    }

    public static LocationDispatcher getInstance() {
        return instance;
    }

    public void addListener(LocationCallback2 listener) {
        listeners.add(listener);
    }

    public void removeListener(LocationCallback2 listener) {
        listeners.remove(listener);
    }

    public void dispatchLocation(DIDILocation location, long requestCode) {
        for (LocationCallback2 listener : listeners) {
            listener.onLocation(location, requestCode);
        }
    }

    public void dispatchStatus(LocResult result, long requestCode) {
        for (LocationCallback2 listener : listeners) {
            listener.onStatus(result, requestCode);
        }
    }
}
