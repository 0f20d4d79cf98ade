package com.didi.sdk.push.manager;

/**
 * Stand-in for the push SDK's manager package (not in the tree): the component the manager reports
 * the long connection's events through (PushManager2.callback).
 */
public interface PushCallback {
}
