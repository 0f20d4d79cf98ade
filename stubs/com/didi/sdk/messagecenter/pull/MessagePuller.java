package com.didi.sdk.messagecenter.pull;

import android.content.Context;

/**
 * Stand-in for the message-center SDK's puller (not in the tree): it would fetch the messages
 * missed while offline from the message-center server, which is not rebuilt; it only tracks
 * whether it runs.
 */
public class MessagePuller {
    private static final MessagePuller INSTANCE = new MessagePuller();
    private volatile boolean running;

    public static MessagePuller getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
