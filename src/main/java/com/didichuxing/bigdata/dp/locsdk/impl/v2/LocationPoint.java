/*
 * Receives one request's outcome: either a location, or an error code with its LocResult.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;

/**
 * The answer a locator gives to one request: the location, or the error with its code.
 */
public interface LocationPoint {
    void onLocationUpdate(DIDILocation location);

    void onLocationError(int errorCode, LocResult result);
}
