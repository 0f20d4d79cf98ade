package com.bralavan.chengxin.swarm.login;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.swarm.toolkit.LocationListener;

import java.util.Vector;

/**
 * Process-wide holder for the last location and for LocationListeners, created eagerly at class load.
 */
public class LocationHolder {

    private static LocationHolder instance = new LocationHolder();

    private final Vector<LocationListener> listeners = new Vector<>();

    /**
     * Public and unsynchronized: readers may see null until some caller assigns a location.
     */
    public DIDILocation location = null;

    public static LocationHolder getInstance() {
        return instance;
    }

    /**
     * Adds are thread-safe through Vector; the same listener added twice is stored twice.
     */
    public void addListener(LocationListener listener) {
        listeners.add(listener);
    }
}
