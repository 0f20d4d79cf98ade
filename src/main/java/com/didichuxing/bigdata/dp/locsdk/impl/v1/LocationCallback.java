/*
 * Delivers one location result or one failure result, each paired with a start time.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;

interface LocationCallback {
    void onLocation(DIDILocation loc, long startTime);
    void onLocationError(LocResult error, long startTime);
}
