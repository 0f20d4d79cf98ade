/*
 * Unlike Wire-generated messages, this stub defines no value-based equals or hashCode and no
 * Builder(UserAgent) copy constructor; build() only passes the builder's fields to the private
 * constructor.
 */
package com.didi.sdk.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Stand-in for the push SDK's generated protobuf message (not served): who opens the long
 * connection, sent with the connect request (Wire 1.x message).
 */
public final class UserAgent extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String user_id;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String token;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String app_id;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer role;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String device_id;

    private UserAgent(Builder builder) {
        user_id = builder.user_id;
        token = builder.token;
        app_id = builder.app_id;
        role = builder.role;
        device_id = builder.device_id;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<UserAgent> {
        public String user_id;
        public String token;
        public String app_id;
        public Integer role;
        public String device_id;

        public Builder() {
        }

        public Builder user_id(String user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder app_id(String app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder role(Integer role) {
            this.role = role;
            return this;
        }

        public Builder device_id(String device_id) {
            this.device_id = device_id;
            return this;
        }

        @Override
        public UserAgent build() {
            return new UserAgent(this);
        }
    }
}
