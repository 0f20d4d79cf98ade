/*
 * Immutable Wire protobuf message holding a latitude and a longitude as Float fields with tags 1
 * and 2. Instances come from the public constructor or from Builder.build. build checks that both
 * fields are set before calling the private constructor. Equality and hashing look only at the two
 * fields.
 */
package com.didichuxing.mapprotolib.point;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Wire message for a route end point; both coordinates are required.
 */
public final class DoublePoint extends Message {

    @ProtoField(label = Label.REQUIRED, type = Datatype.FLOAT, tag = 1)
    public final Float lat;
    @ProtoField(label = Label.REQUIRED, type = Datatype.FLOAT, tag = 2)
    public final Float lng;

    public DoublePoint(Float lat, Float lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Passing the builder to setBuilder lets Message keep what the builder carried beyond the two
     * fields.
     */
    private DoublePoint(Builder builder) {
        this(builder.lat, builder.lng);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DoublePoint)) {
            return false;
        }
        DoublePoint o = (DoublePoint) other;
        // Uses Message's two-argument equals, so null fields compare without throwing.
        return this.equals(this.lat, o.lat) && this.equals(this.lng, o.lng);
    }

    public int hashCode() {
        int result = this.hashCode;
        // The hash is cached in Message's field, with 0 meaning not yet computed. A point whose
        // hash comes out 0, such as one with both fields null, is recomputed on every call.
        if (result == 0) {
            result = this.lat != null ? this.lat.hashCode() : 0;
            result = result * 37 + (this.lng != null ? this.lng.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DoublePoint> {
        public Float lat;
        public Float lng;

        public Builder() {
        }

        public Builder(DoublePoint message) {
            super(message);
            if (message != null) {
                this.lat = message.lat;
                this.lng = message.lng;
            }
        }

        public Builder lat(Float lat) {
            this.lat = lat;
            return this;
        }

        public Builder lng(Float lng) {
            this.lng = lng;
            return this;
        }

        public DoublePoint build() {
            // Fails when lat or lng was never set, since both are REQUIRED.
            this.checkRequiredFields();
            return new DoublePoint(this);
        }
    }
}
