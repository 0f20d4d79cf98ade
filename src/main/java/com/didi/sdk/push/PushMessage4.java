/*
 * Adds a byte payload to PushMessage3 messages, built only through its Builder, which copies
 * sequence, content and payload into a new instance.
 */
package com.didi.sdk.push;

public class PushMessage4 extends PushMessage3 {

    public byte[] payload;

    private PushMessage4(Builder builder) {
        sequence = builder.sequence;
        content = builder.content;
        payload = builder.payload;
    }

    public final static class Builder extends PushMessage3.MessageBase<PushMessage4> {
        public byte[] payload;

        /**
         * setTypeId stores into sequence and setExtra into content, so those inherited fields
         * carry the type id and the extra bytes.
         */
        public Builder setTypeId(int typeId) {
            this.sequence = typeId;
            return this;
        }

        public Builder setExtra(byte[] extra) {
            this.content = extra;
            return this;
        }

        public Builder setPayload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public PushMessage4 build() {
            return new PushMessage4(this);
        }
    }
}
