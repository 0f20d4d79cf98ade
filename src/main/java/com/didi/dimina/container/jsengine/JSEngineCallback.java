/*
 * Gets each message a script sends as a single string.
 */
package com.didi.dimina.container.jsengine;

/**
 * Receives the messages that scripts send to the native side.
 */
public interface JSEngineCallback {
    void onMessage(String message);
}
