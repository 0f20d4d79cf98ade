package com.didi.sdk.push.manager;

/**
 * Stand-in for the push SDK's manager package (not in the tree): hears long-connection events.
 */
public interface PushEventListener {
    void onEvent(PushEvent event);
}
