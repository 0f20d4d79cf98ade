package com.didi.sdk.push.thread;

import com.didi.sdk.push.PushListener2;
import com.didi.sdk.push.PushMessage3;

import java.util.concurrent.Executor;

/**
 * Stand-in for the push SDK's thread package (not in the tree): runs each listener call on its own
 * pool thread.
 */
public class ThreadPoolDispatcher {
    @SuppressWarnings("unchecked")
    public void dispatch(Executor executor, final PushListener2 listener, final PushMessage3 message) {
        executor.execute(() -> listener.onReceive(message));
    }
}
