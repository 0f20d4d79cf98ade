/*
 * Key pairing a listener with its update option, so two requests match when they share a listener
 * and the same mode value.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LocationListener2;

public class LocationRequestKey {
    public LocationListener2 listener;
    public DIDILocationUpdateOption option;

    public LocationRequestKey(LocationListener2 listener, DIDILocationUpdateOption option) {
        this.listener = listener;
        this.option = option;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !(obj instanceof LocationRequestKey)) {
            return false;
        }

        // Equality ignores every option field except the mode's numeric value, and hashCode uses
        // only the listener, so equal keys always hash alike.
        return this.listener.equals(((LocationRequestKey) obj).listener)
                && this.option.mode.getValue() == ((LocationRequestKey) obj).option.mode.getValue();
    }

    @Override
    public int hashCode() {
        return this.listener.hashCode();
    }
}
