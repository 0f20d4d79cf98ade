/*
 * Wire protobuf message with a required code and msg and an optional oid, product_id and data,
 * under proto tags 1 to 5. Instances are immutable. They are made either through the public
 * constructor or through Builder, whose build method checks the required fields first. equals and
 * hashCode compare all five fields and allow nulls.
 */
package com.didi.universal.pay.sdk.method.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UnifiedCashierMessage extends Message {

    public static final Integer DEFAULT_CODE = 0;

    /**
     * Tags 1 to 5 fix the wire format, so changing a tag breaks the decoding of already encoded
     * messages.
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED) public final Integer code;
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED) public final String msg;
    @ProtoField(tag = 3, type = Datatype.STRING) public final String oid;
    @ProtoField(tag = 4, type = Datatype.STRING) public final String product_id;
    @ProtoField(tag = 5, type = Datatype.STRING) public final String data;

    public UnifiedCashierMessage(Integer code, String msg, String oid, String product_id,
            String data) {
        this.code = code;
        this.msg = msg;
        this.oid = oid;
        this.product_id = product_id;
        this.data = data;
    }

    private UnifiedCashierMessage(Builder builder) {
        // The builder path delegates to the public constructor, so both creation paths assign the
        // fields in the same way before the builder is handed to the Message base.
        this(builder.code, builder.msg, builder.oid, builder.product_id, builder.data);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UnifiedCashierMessage)) return false;
        UnifiedCashierMessage o = (UnifiedCashierMessage) other;
        return equals(code, o.code)
                && equals(msg, o.msg)
                && equals(oid, o.oid)
                && equals(product_id, o.product_id)
                && equals(data, o.data);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field. A combined value of 0 cannot be told
        // apart from "not computed", so it is recomputed on every call. For example, code 1 with
        // all strings null gives 1·37⁴ = 1874161.
        int result = hashCode;
        if (result == 0) {
            result = code != null ? code.hashCode() : 0;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + (oid != null ? oid.hashCode() : 0);
            result = result * 37 + (product_id != null ? product_id.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UnifiedCashierMessage> {

        public Integer code;
        public String msg;
        public String oid;
        public String product_id;
        public String data;

        public Builder() {
        }

        public Builder(UnifiedCashierMessage message) {
            super(message);
            // A null message leaves every field null, which gives an empty builder.
            if (message == null) return;
            this.code = message.code;
            this.msg = message.msg;
            this.oid = message.oid;
            this.product_id = message.product_id;
            this.data = message.data;
        }

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder product_id(String product_id) {
            this.product_id = product_id;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        @Override public UnifiedCashierMessage build() {
            // Throws if code or msg is still null, because both are marked REQUIRED; the optional
            // fields may stay null.
            checkRequiredFields();
            return new UnifiedCashierMessage(this);
        }
    }
}
