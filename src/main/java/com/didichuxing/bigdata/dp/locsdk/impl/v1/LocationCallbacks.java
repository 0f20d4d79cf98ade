/*
 * Wraps one LocationRequest2 so that an engine's answer reaches that request's listener. A
 * location is delivered after the request's lastLocationTime is set to the wall clock, while an
 * error is passed through unchanged and leaves lastLocationTime alone.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;

/**
 * The answers of a v1 engine to one request: a location or an error, handed to the request's
 * listener.
 */
public final class LocationCallbacks {

    private LocationCallbacks() {
    }

    public static class LocationCallbackItem {
        public final LocationRequest2 request;

        public LocationCallbackItem(LocationRequest2 request) {
            this.request = request;
        }

        public void onLocation(DIDILocation location) {
            // The time is stamped before the listener runs, so code the listener calls already
            // sees this delivery as the request's latest.
            request.lastLocationTime = System.currentTimeMillis();
            request.listener.onLocationChanged(location);
        }

        public void onLocationError(int errorCode, LocResult result) {
            request.listener.onLocationError(errorCode, result);
        }
    }
}
