package com.didi.sdk.messagecenter.interfaces;

import com.didi.sdk.messagecenter.model.PushMessage;

/**
 * Stand-in for the message-center SDK package (not in the tree): receives the messages of a
 * subscription.
 */
public interface IMessageHandler<T extends PushMessage> {
    void handle(T message);
}
