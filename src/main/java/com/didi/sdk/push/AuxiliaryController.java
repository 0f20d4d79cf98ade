/*
 * Writes one start line to the push log under its own tag and holds no state.
 */
package com.didi.sdk.push;

/**
 * Controls the push auxiliaries once the connection is up; PushAuxiliaryHandler starts it once.
 */
class AuxiliaryController {

    void start() {
        PushLog.log("AuxiliaryController", "start");
    }
}
