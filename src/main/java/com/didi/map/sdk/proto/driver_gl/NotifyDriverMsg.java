/*
 * Wraps a typed notification for a driver as a Wire protobuf message: a required enum type and an
 * optional opaque byte payload. Messages come from the public constructor or from a Builder, whose
 * build() rejects a missing type via checkRequiredFields before the private constructor copies
 * both fields and keeps the builder. equals compares type and payload, and hashCode combines them
 * once and caches the result in the inherited hashCode field.
 */
package com.didi.map.sdk.proto.driver_gl;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class NotifyDriverMsg extends Message {

    public static final NotifyDriverMsgType DEFAULT_TYPE = NotifyDriverMsgType.PullNavi;
    public static final ByteString DEFAULT_MSG = ByteString.EMPTY;

    @ProtoField(label = Label.REQUIRED, type = Datatype.ENUM, tag = 1)
    public final NotifyDriverMsgType type;
    /**
     * Only tag 1 is required, so a message with type set and msg null builds without error.
     */
    @ProtoField(type = Datatype.BYTES, tag = 2)
    public final ByteString msg;

    public NotifyDriverMsg(NotifyDriverMsgType type, ByteString msg) {
        this.type = type;
        this.msg = msg;
    }

    private NotifyDriverMsg(NotifyDriverMsg.Builder builder) {
        this(builder.type, builder.msg);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof NotifyDriverMsg)) {
            return false;
        } else {
            NotifyDriverMsg o = (NotifyDriverMsg) other;
            return this.equals(this.type, o.type) && this.equals(this.msg, o.msg);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // Null fields contribute 0, and a total of 0 is indistinguishable from the
            // not-yet-computed marker, so it is recomputed on each call.
            result = this.type != null ? this.type.hashCode() : 0;
            result = result * 37 + (this.msg != null ? this.msg.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<NotifyDriverMsg> {
        public NotifyDriverMsgType type;
        public ByteString msg;

        public Builder() {
        }

        /**
         * Copies both fields from an existing message so it can be edited and rebuilt; a null
         * message leaves the builder empty.
         */
        public Builder(NotifyDriverMsg message) {
            super(message);
            if (message != null) {
                this.type = message.type;
                this.msg = message.msg;
            }
        }

        public NotifyDriverMsg.Builder type(NotifyDriverMsgType type) {
            this.type = type;
            return this;
        }

        public NotifyDriverMsg.Builder msg(ByteString msg) {
            this.msg = msg;
            return this;
        }

        public NotifyDriverMsg build() {
            this.checkRequiredFields();
            return new NotifyDriverMsg(this);
        }
    }
}
