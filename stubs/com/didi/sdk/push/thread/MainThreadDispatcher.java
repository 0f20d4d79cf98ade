package com.didi.sdk.push.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the push SDK's thread package (not in the tree): posts listener calls to the main
 * thread.
 */
public class MainThreadDispatcher extends Handler {
    public MainThreadDispatcher() {
        super(Looper.getMainLooper());
    }
}
