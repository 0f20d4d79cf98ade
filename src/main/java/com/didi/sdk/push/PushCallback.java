/*
 * Contract that PushManager implements and registers on its channel with setCallback.
 */
package com.didi.sdk.push;

/**
 * What the connection library asks of and reports to the SDK: where to connect, the connection's
 * result codes, and each frame that arrives.
 */
public interface PushCallback {
    /** The host to connect to (several, joined by ';', for multi-address routing). */
    String onResolveHost();

    /**
     * The port paired with the host that onResolveHost returned.
     */
    int onResolvePort();

    /**
     * Called with each connection result. PushManager passes code and retryCount on to its
     * listeners unchanged.
     */
    void onConnection(int code, int retryCount);

    /**
     * header and payload are the frame's raw bytes, and msgType decides how PushManager routes
     * them.
     */
    void onMessage(int msgType, byte[] header, byte[] payload);
}
