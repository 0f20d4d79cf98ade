/*
 * Callback pair for receiving a location or a status result, each tagged with a long code.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LocResult;

public interface LocationCallback2 {
    void onLocation(DIDILocation location, long requestCode);

    void onStatus(LocResult locResult, long requestCode);
}
