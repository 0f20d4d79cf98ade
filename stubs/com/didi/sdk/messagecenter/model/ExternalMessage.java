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
     * A subscriber's handler of these messages: onPassThroughMessageArrive for pass-through data,
     * onMessageClick for a click; iconRes is the icon the app gives its notifications.
     */
    public abstract static class MessageHandler implements IMessageHandler<ExternalMessage> {
        protected final int iconRes;

        public MessageHandler(int iconRes) {
            this.iconRes = iconRes;
        }

        @Override
        public void handle(ExternalMessage message) {
            if (message.clicked) {
                onMessageClick(message);
            } else {
                onPassThroughMessageArrive(message);
            }
        }

        protected void onPassThroughMessageArrive(ExternalMessage message) {
        }

        protected void onMessageClick(ExternalMessage message) {
        }
    }
}
