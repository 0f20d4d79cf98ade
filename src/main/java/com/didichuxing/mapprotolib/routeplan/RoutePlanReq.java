/*
 * Defines a Wire protocol-buffer message for a route-planning request: start and end DoublePoints
 * plus a token are REQUIRED, and order, phone, stage, product, driver and country fields are
 * optional. Instances are immutable and are made either through the public constructor or by
 * filling the nested Builder and calling build(), which checks the required fields and then goes
 * through the private constructor. equals compares all nine fields, and hashCode combines them and
 * caches the result in the hashCode field inherited from Message.
 */
package com.didichuxing.mapprotolib.routeplan;

import com.didichuxing.mapprotolib.point.DoublePoint;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RoutePlanReq extends Message {

    /**
     * Default values for the fields; the constructors do not substitute them, so a field that is
     * never set stays null.
     */
    public static final String DEFAULT_COUNTRYID = "";
    public static final String DEFAULT_ORDERID = "";
    public static final String DEFAULT_PHONENUM = "";
    public static final String DEFAULT_PRODUCTID = "";
    public static final String DEFAULT_TOKEN = "";
    public static final Integer DEFAULT_ORDERSTAGE = 0;
    public static final Long DEFAULT_DRIVERID = 0L;
    /**
     * Each tag number identifies the field in the encoded bytes, so renumbering or reusing a tag
     * breaks decoding of data written with the old layout.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1)
    public final DoublePoint startPoint;
    @ProtoField(label = Message.Label.REQUIRED, tag = 2)
    public final DoublePoint endPoint;
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.STRING)
    public final String token;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String orderId;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String phoneNum;
    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer orderStage;
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String productId;
    /**
     * Declared UINT64 on the wire but held in a signed Long, so values above Long.MAX_VALUE appear
     * negative here.
     */
    @ProtoField(tag = 8, type = Message.Datatype.UINT64)
    public final Long driverId;
    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public final String countryId;

    /**
     * Stores the arguments as given with no null checks, so this path can produce a message whose
     * required fields are null; only build() checks them.
     */
    public RoutePlanReq(DoublePoint startPoint, DoublePoint endPoint, String token, String orderId, String phoneNum, Integer orderStage, String productId, Long driverId, String countryId) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.token = token;
        this.orderId = orderId;
        this.phoneNum = phoneNum;
        this.orderStage = orderStage;
        this.productId = productId;
        this.driverId = driverId;
        this.countryId = countryId;
    }

    private RoutePlanReq(RoutePlanReq.Builder builder) {
        this(builder.startPoint, builder.endPoint, builder.token, builder.orderId, builder.phoneNum, builder.orderStage, builder.productId, builder.driverId, builder.countryId);
        // Hands the builder to the Message base after the fields are set, so state the base
        // builder holds carries over to the new message.
        this.setBuilder(builder);
    }

    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof RoutePlanReq)) {
            return false;
        } else {
            RoutePlanReq o = (RoutePlanReq) object;
            // Compares fields in declaration order and stops at the first mismatch, using the
            // inherited two-argument equals helper for each pair.
            return !this.equals(this.startPoint, o.startPoint)?false:(!this.equals(this.endPoint, o.endPoint)?false:(!this.equals(this.token, o.token)?false:(!this.equals(this.orderId, o.orderId)?false:(!this.equals(this.phoneNum, o.phoneNum)?false:(!this.equals(this.orderStage, o.orderStage)?false:(!this.equals(this.productId, o.productId)?false:(!this.equals(this.driverId, o.driverId)?false:this.equals(this.countryId, o.countryId))))))));
        }
    }

    public int hashCode() {
        // A cached 0 means not yet computed; if the fields really hash to 0, the sum is recomputed
        // on every call but gives the same result.
        int result = this.hashCode;
        if (result == 0) {
            // Null fields add 0, and each step multiplies the running result by 37 before adding
            // the next hash, so field order affects the result.
            result = this.startPoint != null?this.startPoint.hashCode():0;
            result = ((result * 37 + (this.endPoint != null?this.endPoint.hashCode():0)) * 37 + (this.token != null?this.token.hashCode():0)) * 37 + (this.orderId != null?this.orderId.hashCode():0);
            result = ((result * 37 + (this.phoneNum != null?this.phoneNum.hashCode():0)) * 37 + (this.orderStage != null?this.orderStage.hashCode():0)) * 37 + (this.productId != null?this.productId.hashCode():0);
            result = (result * 37 + (this.driverId != null?this.driverId.hashCode():0)) * 37 + (this.countryId != null?this.countryId.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<RoutePlanReq> {
        public DoublePoint startPoint;
        public DoublePoint endPoint;
        public String token;
        public String orderId;
        public String phoneNum;
        public Integer orderStage;
        public String productId;
        public Long driverId;
        public String countryId;

        public Builder() {
        }

        /**
         * With a null message every field stays null; otherwise all nine references are copied, so
         * the builder can be edited and rebuilt into a new message.
         */
        public Builder(RoutePlanReq message) {
            super(message);
            if (message != null) {
                this.startPoint = message.startPoint;
                this.endPoint = message.endPoint;
                this.token = message.token;
                this.orderId = message.orderId;
                this.phoneNum = message.phoneNum;
                this.orderStage = message.orderStage;
                this.productId = message.productId;
                this.driverId = message.driverId;
                this.countryId = message.countryId;
            }
        }

        /**
         * Each setter assigns one field and returns this for chaining; none checks its argument.
         */
        public RoutePlanReq.Builder startPoint(DoublePoint startPoint) {
            this.startPoint = startPoint;
            return this;
        }

        public RoutePlanReq.Builder endPoint(DoublePoint endPoint) {
            this.endPoint = endPoint;
            return this;
        }

        public RoutePlanReq.Builder token(String token) {
            this.token = token;
            return this;
        }

        public RoutePlanReq.Builder orderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public RoutePlanReq.Builder phoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
            return this;
        }

        public RoutePlanReq.Builder orderStage(Integer orderStage) {
            this.orderStage = orderStage;
            return this;
        }

        public RoutePlanReq.Builder productId(String productId) {
            this.productId = productId;
            return this;
        }

        public RoutePlanReq.Builder driverId(Long driverId) {
            this.driverId = driverId;
            return this;
        }

        public RoutePlanReq.Builder countryId(String countryId) {
            this.countryId = countryId;
            return this;
        }

        /**
         * checkRequiredFields runs first, so a builder missing startPoint, endPoint or token fails
         * here and no incomplete message is built.
         */
        public RoutePlanReq build() {
            this.checkRequiredFields();
            return new RoutePlanReq(this);
        }
    }
}
