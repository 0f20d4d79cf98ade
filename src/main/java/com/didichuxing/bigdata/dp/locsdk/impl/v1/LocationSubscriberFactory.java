/*
 * Builds a pass-through step that gives each GPS Location, together with the context, to
 * TraceManager. The step then returns the same instance, so it never drops a fix from the chain.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;
import android.location.Location;

import com.telvevan.common.tracesdk.TraceManager;

/**
 * Subscribes the trace SDK to the GPS source: the processor hands every GPS fix to TraceManager (as
 * the fused provider does with its fixes) and passes it on unchanged.
 */
final class LocationSubscriberFactory {

    private LocationSubscriberFactory() {
    }

    static LocationProcessor<Location> create(final Context context) {
        return new LocationProcessor<Location>() {
            @Override
            public Location apply(Location location) {
                TraceManager.getInstance().onLocation(context, location);
                return location;
            }
        };
    }
}
