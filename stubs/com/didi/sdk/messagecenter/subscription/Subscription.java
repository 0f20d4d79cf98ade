/*
 * Fields are fixed at construction; the receiver reads tag and messageType, the listener
 * dispatcher and messageHandler.
 */
package com.didi.sdk.messagecenter.subscription;

import com.didi.sdk.messagecenter.interfaces.IMessageDispatcher;
import com.didi.sdk.messagecenter.interfaces.IMessageHandler;
import com.didi.sdk.messagecenter.model.PushMessage;

/**
 * Stand-in for the message-center SDK package (not in the tree): one subscriber's interest in
 * one message type and action.
 */
public class Subscription {
    public final Object subscriber;
    public final String action;
    public final int resId;
    public final String tag;
    public final IMessageDispatcher dispatcher;
    public final IMessageHandler messageHandler;
    public final Class<? extends PushMessage> messageType;

    public Subscription(Object subscriber, String action, int resId, String tag, IMessageDispatcher dispatcher,
                        IMessageHandler messageHandler, Class<? extends PushMessage> messageType) {
        this.subscriber = subscriber;
        this.action = action;
        this.resId = resId;
        this.tag = tag;
        this.dispatcher = dispatcher;
        this.messageHandler = messageHandler;
        this.messageType = messageType;
    }
}
