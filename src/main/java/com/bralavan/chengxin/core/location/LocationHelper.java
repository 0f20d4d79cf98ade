/*
 * One eagerly built instance. release empties LocationDispatcher's listener list while holding the
 * dispatcher's own lock, so every registered listener is dropped, not only ones added here.
 */
package com.bralavan.chengxin.core.location;

import com.bralavan.chengxin.location.LocationDispatcher;

/**
 * The app's hold on location updates; released when the app exits, so no update reaches the
 * finished screens.
 */
public class LocationHelper {

    private static final LocationHelper instance = new LocationHelper();

    public static LocationHelper getInstance() {
        return instance;
    }

    public void release() {
        LocationDispatcher dispatcher = LocationDispatcher.getInstance();
        synchronized (dispatcher.lock) {
            dispatcher.listeners.clear();
        }
    }
}
