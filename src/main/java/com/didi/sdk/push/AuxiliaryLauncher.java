/*
 * Writes one start line to the push log under its own tag and holds no state.
 */
package com.didi.sdk.push;

/**
 * Launches the push auxiliaries once the connection is up; PushAuxiliaryHandler starts it once.
 */
class AuxiliaryLauncher {

    void start() {
        PushLog.log("AuxiliaryLauncher", "start");
    }
}
