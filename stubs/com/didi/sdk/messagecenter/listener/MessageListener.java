package com.didi.sdk.messagecenter.listener;

import com.didi.sdk.messagecenter.model.PushMessage;
import com.didi.sdk.messagecenter.subscription.Subscription;

/**
 * Stand-in for the message-center SDK package (not in the tree): hands a message to its
 * subscription's handler, on the subscription's dispatcher when it has one; a released listener
 * hands on nothing. A listener hooks itself to the push receiver while it lives.
 */
public class MessageListener {
    public Subscription subscription;

    public MessageListener(Subscription subscription) {
        this.subscription = subscription;
        com.didi.sdk.messagecenter.push.PushMessageReceiver.getInstance().attach(this);
    }

    @SuppressWarnings("unchecked")
    public void onMessage(final PushMessage message) {
        final Subscription s = subscription;
        if (s == null || s.messageHandler == null) {
            return;
        }
        if (s.dispatcher != null) {
            s.dispatcher.dispatch(() -> s.messageHandler.handle(message));
        } else {
            s.messageHandler.handle(message);
        }
    }

    public void release() {
        subscription = null;
        com.didi.sdk.messagecenter.push.PushMessageReceiver.getInstance().detach(this);
    }
}
