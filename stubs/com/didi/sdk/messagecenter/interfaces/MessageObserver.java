package com.didi.sdk.messagecenter.interfaces;

import com.didi.sdk.messagecenter.model.PushMessage;

/**
 * Stand-in for the message-center SDK package (not in the tree): a subscription's handler that
 * takes each message in onReceive.
 */
public interface MessageObserver<T extends PushMessage> extends IMessageHandler<T> {
    void onReceive(T message);

    @Override
    default void handle(T message) {
        onReceive(message);
    }
}
