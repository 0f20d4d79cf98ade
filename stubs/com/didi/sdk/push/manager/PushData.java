package com.didi.sdk.push.manager;

/**
 * Stand-in for the push SDK's manager package (not in the tree): one delivered push message, its
 * payload with the topic it came under.
 */
public class PushData {
    public byte[] content;
    public long sequence;
    public String topic;
    public long pId;
}
