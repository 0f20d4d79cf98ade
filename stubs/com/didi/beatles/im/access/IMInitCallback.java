package com.didi.beatles.im.access;

import com.didi.beatles.im.access.handler.IMMessageHandler;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): told when the engine is ready, with
 * the handler that takes the IM messages the app's push channels bring.
 */
public interface IMInitCallback {
    void onInitialized(IMMessageHandler handler);
}
