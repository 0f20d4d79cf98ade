/*
 * Callbacks DIDILocationManager uses to hand fixes and errors to a registered listener.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * Receives the updates requested from DIDILocationManager.
 */
public interface LocationListener2 {
    void onLocationChanged(DIDILocation location);

    void onLocationError(int errorCode, LocResult result);

    void onStatusUpdate(String provider, int status, String description);
}
