/*
 * Describes one leg of a route as a Wire protobuf message with only optional fields: a repeated
 * list of DoubleCoordinate points, integer eta and distance, start and destination OdPoint values
 * and a text message. The public constructor freezes the coordinate list with immutableCopyOf, and
 * the Builder path feeds the same constructor through the private one, which also records the
 * builder. Unlike the other messages here, build() calls no required-field check, since no field
 * is labelled REQUIRED, so an empty Builder still builds.
 */
package com.didi.map.sdk.proto.driver_gl;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class RouteLeg extends Message {

    public static final String DEFAULT_MESSAGE = "";
    /**
     * Defaults, -1 for eta and distance, are not applied by the constructor; an unset eta or
     * distance stays null in the message.
     */
    public static final List<DoubleCoordinate> DEFAULT_COORDINATES = Collections.emptyList();
    public static final Integer DEFAULT_ETA = -1;
    public static final Integer DEFAULT_DISTANCE = -1;

    @ProtoField(label = Label.REPEATED, messageType = DoubleCoordinate.class, tag = 1)
    public final List<DoubleCoordinate> coordinates;
    @ProtoField(type = Datatype.INT32, tag = 2)
    public final Integer eta;
    @ProtoField(type = Datatype.INT32, tag = 3)
    public final Integer distance;
    @ProtoField(tag = 5)
    public final OdPoint startOd;
    @ProtoField(tag = 6)
    public final OdPoint destOd;
    @ProtoField(type = Datatype.STRING, tag = 7)
    public final String message;

    public RouteLeg(List<DoubleCoordinate> coordinates, Integer eta, Integer distance, OdPoint startOd, OdPoint destOd, String message) {
        // Copying into an unmodifiable list keeps later changes to the caller's or builder's list
        // from reaching this message.
        this.coordinates = immutableCopyOf(coordinates);
        this.eta = eta;
        this.distance = distance;
        this.startOd = startOd;
        this.destOd = destOd;
        this.message = message;
    }

    private RouteLeg(RouteLeg.Builder builder) {
        this(builder.coordinates, builder.eta, builder.distance, builder.startOd, builder.destOd, builder.message);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof RouteLeg)) {
            return false;
        } else {
            RouteLeg o = (RouteLeg) other;
            return this.equals(this.coordinates, o.coordinates)
                    && this.equals(this.eta, o.eta)
                    && this.equals(this.distance, o.distance)
                    && this.equals(this.startOd, o.startOd)
                    && this.equals(this.destOd, o.destOd)
                    && this.equals(this.message, o.message);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // Unlike the other fields, a null coordinates list seeds the hash with 1 rather than
            // 0; each further field multiplies by 37 and adds its own hash, or 0 when null.
            result = this.coordinates != null ? this.coordinates.hashCode() : 1;
            result = result * 37 + (this.eta != null ? this.eta.hashCode() : 0);
            result = result * 37 + (this.distance != null ? this.distance.hashCode() : 0);
            result = result * 37 + (this.startOd != null ? this.startOd.hashCode() : 0);
            result = result * 37 + (this.destOd != null ? this.destOd.hashCode() : 0);
            result = result * 37 + (this.message != null ? this.message.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<RouteLeg> {
        public List<DoubleCoordinate> coordinates;
        public Integer eta;
        public Integer distance;
        public OdPoint startOd;
        public OdPoint destOd;
        public String message;

        public Builder() {
        }

        public Builder(RouteLeg message) {
            super(message);
            if (message != null) {
                // copyOf gives the builder its own list, so editing it does not touch the source
                // message's frozen list.
                this.coordinates = RouteLeg.copyOf(message.coordinates);
                this.eta = message.eta;
                this.distance = message.distance;
                this.startOd = message.startOd;
                this.destOd = message.destOd;
                this.message = message.message;
            }
        }


         public Builder startOd(OdPoint startOd) {
            this.startOd = startOd;
            return this;
        }

        public Builder destOd(OdPoint destOd) {
            this.destOd = destOd;
            return this;
        }

        public Builder coordinates(List<DoubleCoordinate> coordinates) {
            // checkForNulls rejects a list holding a null element before it is stored.
            this.coordinates = checkForNulls(coordinates);
            return this;
        }

        public Builder eta(Integer eta) {
            this.eta = eta;
            return this;
        }

        public Builder distance(Integer distance) {
            this.distance = distance;
            return this;
        }

        public Builder message(String msg) {
            this.message = msg;
            return this;
        }

        /**
         * The builder's fields are public and can be assigned directly, which skips the
         * checkForNulls step in coordinates().
         */
        public RouteLeg build() {
            return new RouteLeg(this);
        }
    }
}
