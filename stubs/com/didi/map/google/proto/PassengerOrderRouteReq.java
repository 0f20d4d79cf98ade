// Stand-in for DiDi's Google-map order route SDK (com.didi.map.google, not served): the
// passenger's order route request, from the pick-up to the order's end.
package com.didi.map.google.proto;

import com.didi.map.google.OrderRouteReq;
import com.didichuxing.mapprotolib.point.DoublePoint;

public class PassengerOrderRouteReq extends OrderRouteReq {

    public final String orderId;
    public final String token;

    private PassengerOrderRouteReq(Builder b) {
        super(b.pickupEndPoint, b.orderEndPoint);
        orderId = b.orderId;
        token = b.token;
    }

    public static class Builder {
        private DoublePoint pickupEndPoint, orderEndPoint;
        private String orderId, version, token, phoneNum, imei;
        private int bizType, orderStage;
        private boolean isNeedTraj;
        private long driverId, curRouteId, timestamp;

        public Builder pickupEndPoint(DoublePoint p) { pickupEndPoint = p; return this; }
        public Builder orderEndPoint(DoublePoint p) { orderEndPoint = p; return this; }
        public Builder orderId(String v) { orderId = v; return this; }
        public Builder bizType(int v) { bizType = v; return this; }
        public Builder orderStage(int v) { orderStage = v; return this; }
        public Builder isNeedTraj(boolean v) { isNeedTraj = v; return this; }
        public Builder version(String v) { version = v; return this; }
        public Builder token(String v) { token = v; return this; }
        public Builder phoneNum(String v) { phoneNum = v; return this; }
        public Builder driverId(long v) { driverId = v; return this; }
        public Builder curRouteId(long v) { curRouteId = v; return this; }
        public Builder imei(String v) { imei = v; return this; }
        public Builder timestamp(long v) { timestamp = v; return this; }

        public PassengerOrderRouteReq build() {
            return new PassengerOrderRouteReq(this);
        }
    }
}
