/*
 * Holds one latitude/longitude pair as an immutable Wire protobuf message with two required double
 * fields. Callers either pass both values to the public constructor or fill a Builder and call
 * build(), which checks the required fields before the private constructor copies them and records
 * the builder. equals compares both fields, and hashCode combines them and caches the result in
 * the field inherited from Message.
 */
package com.didi.map.sdk.proto.driver_gl;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DoubleCoordinate extends Message {

    /**
     * Defaults are declared for readers of the message; the constructor does not apply them, so an
     * unset field stays null.
     */
    public static final Double DEFAULT_LAT = 0.0D;
    public static final Double DEFAULT_LNG = 0.0D;
    @ProtoField(label = Label.REQUIRED, type = Datatype.DOUBLE, tag = 1)
    public final Double lat;
    @ProtoField(label = Label.REQUIRED, type = Datatype.DOUBLE, tag = 2)
    public final Double lng;

    public DoubleCoordinate(Double lat, Double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    private DoubleCoordinate(DoubleCoordinate.Builder builder) {
        this(builder.lat, builder.lng);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof DoubleCoordinate)) {
            return false;
        } else {
            DoubleCoordinate o = (DoubleCoordinate) other;
            return this.equals(this.lat, o.lat) && this.equals(this.lng, o.lng);
        }
    }

    public int hashCode() {
        // A stored 0 means not yet computed, so a coordinate at 0.0, 0.0 hashes to 0 * 37 + 0 = 0
        // and is recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.lat != null ? this.lat.hashCode() : 0;
            result = result * 37 + (this.lng != null ? this.lng.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<DoubleCoordinate> {
        public Double lat;
        public Double lng;

        public Builder() {
        }

        public Builder(DoubleCoordinate message) {
            super(message);
            if (message != null) {
                this.lat = message.lat;
                this.lng = message.lng;
            }
        }

        public DoubleCoordinate.Builder lat(Double lat) {
            this.lat = lat;
            return this;
        }

        public DoubleCoordinate.Builder lng(Double lng) {
            this.lng = lng;
            return this;
        }

        public DoubleCoordinate build() {
            this.checkRequiredFields();
            return new DoubleCoordinate(this);
        }
    }
}
