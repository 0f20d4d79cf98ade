package com.didi.sdk.push.manager;

/**
 * Stand-in for the push SDK's manager package (not in the tree): a long-connection event.
 */
public class PushEvent {
    public int code;
    public int retryCount;
    public String message;
}
