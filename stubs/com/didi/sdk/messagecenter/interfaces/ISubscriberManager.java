package com.didi.sdk.messagecenter.interfaces;

import com.didi.sdk.messagecenter.model.PushMessage;

/**
 * Stand-in for the message-center SDK package (not in the tree): starts subscriptions.
 */
public interface ISubscriberManager {
    Builder newSubscription(Object subscriber);

    interface Builder {
        Builder addMessageType(Class<? extends PushMessage> type);

        void subscribe(IMessageHandler messageHandler);
    }
}
