package com.didi.sdk.push.manager;

/**
 * Stand-in for the push SDK's manager package (not in the tree): a subscription to the messages of
 * one push channel under one topic.
 */
public interface PushConfig {
    DPushType getPushType();

    void onMessage(PushData message);

    String getTopic();
}
