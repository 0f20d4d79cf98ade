/*
 * Receives each location a LocationSource pushes to the object set as its listener.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

interface LocationCallback {

    void onLocation(DIDILocation location);

}
