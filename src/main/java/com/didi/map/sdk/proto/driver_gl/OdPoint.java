package com.didi.map.sdk.proto.driver_gl;

import com.squareup.wire.Message;

/**
 * Wire message for a leg's start or destination point; it carries no field the app reads.
 */
public final class OdPoint extends Message {

    public OdPoint() {
    }

    private OdPoint(Builder builder) {
        this();
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        return other instanceof OdPoint;
    }

    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<OdPoint> {
        public Builder() {
        }

        public Builder(OdPoint message) {
            super(message);
        }

        public OdPoint build() {
            return new OdPoint(this);
        }
    }
}
