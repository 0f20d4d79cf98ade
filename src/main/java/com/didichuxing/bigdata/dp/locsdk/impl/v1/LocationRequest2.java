/*
 * Pairs a listener with its update option and the times of its last request and last location. Two
 * requests are equal when their listeners are equal and their option modes have the same value.
 * The hash uses only the listener, which keeps equal requests in the same hash bucket.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;

public class LocationRequest2 {
    public DIDILocationUpdateOption option;
    public LocationListener2 listener;
    long lastRequestTime;
    public long lastLocationTime;

    public LocationRequest2(LocationListener2 listener, DIDILocationUpdateOption option) {
        this.listener = listener;
        this.option = option;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Both listener and option.mode must be non-null on this request, since they are
        // dereferenced without checks.
        if (obj != null && obj instanceof LocationRequest2
                && listener.equals(((LocationRequest2) obj).listener)
                && option.mode.getValue() == ((LocationRequest2)obj).option.mode.getValue()) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return listener.hashCode();
    }
}
