package com.didi.sdk.messagecenter.model;

import com.didi.sdk.messagecenter.interfaces.IMessageHandler;

/**
 * Stand-in for the message-center SDK package (not in the tree): a message of a vendor push
 * channel, its text in body; clicked tells a notification's click from pass-through data.
 */
public class ExternalMessage extends PushMessage {
    public String body;
    public boolean clicked;

    /**
     * A subscriber's handler of these messages: c for pass-through data, d for a click; iconRes is
     * the icon the app gives its notifications.
     */
    public abstract static class a_2 implements IMessageHandler<ExternalMessage> {
        protected final int iconRes;

        public a_2(int iconRes) {
            this.iconRes = iconRes;
        }

        @Override
        public void handle(ExternalMessage message) {
            if (message.clicked) {
                d(message);
            } else {
                c(message);
            }
        }

        protected void c(ExternalMessage message) {
        }

        protected void d(ExternalMessage message) {
        }
    }
}
