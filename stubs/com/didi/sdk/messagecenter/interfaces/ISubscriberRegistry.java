package com.didi.sdk.messagecenter.interfaces;

import com.didi.sdk.messagecenter.subscription.Subscription;

/**
 * Stand-in for the message-center SDK package (not in the tree): holds the subscriptions.
 */
public interface ISubscriberRegistry {
    void register(Object subscriber, Subscription subscription);

    boolean unregister(Object subscriber);
}
