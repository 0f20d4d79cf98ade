package com.didi.beatles.im.access.handler;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): takes one pushed IM message with the
 * code of the channel it came through.
 */
public interface IMMessageHandler {
    void handleMessage(String message, int source);
}
