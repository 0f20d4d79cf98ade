package com.didi.sdk.push.thread;

/**
 * Stand-in for the push SDK's thread package (not in the tree): the thread a push listener runs on.
 */
public enum ThreadMode {
    MAIN,
    BACKGROUND,
    ASYNC
}
