/*
 * Push message carrying a parsed PushMsg, together with the type and extra bytes from the message
 * frame.
 */
package com.didi.sdk.push;

import com.didi.sdk.protobuf.PushMsg;

public class PushMessage2 extends PushMessage3 {
    /**
     * 消息消息体
     */
    public PushMsg pushMsg;

    /**
     * Only Builder creates instances; it copies the inherited sequence and content fields plus the
     * parsed message.
     */
    private PushMessage2(Builder builder) {
        sequence = builder.sequence;
        content = builder.content;
        pushMsg = builder.pushMsg;
    }

    public static final class Builder extends PushMessage3.MessageBase<PushMessage2> {
        public PushMsg pushMsg;

        /**
         * Stores the message type in the inherited sequence field; MessageDispatcher passes the
         * frame's msgType here.
         */
        public Builder setType(int type) {
            this.sequence = type;
            return this;
        }

        /**
         * The extra bytes from the frame end up in the inherited content field.
         */
        public Builder setData(byte[] data) {
            this.content = data;
            return this;
        }

        public Builder setPushMsg(PushMsg pushMsg) {
            this.pushMsg = pushMsg;
            return this;
        }

        public PushMessage2 build() {
            return new PushMessage2(this);
        }
    }
}
