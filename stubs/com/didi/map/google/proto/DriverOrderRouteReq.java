// Stand-in for DiDi's Google-map order route SDK (com.didi.map.google, not served): the driver's
// order route request.
package com.didi.map.google.proto;

import com.didi.map.google.OrderRouteReq;
import com.didichuxing.mapprotolib.point.DoublePoint;

import okio.ByteString;

public class DriverOrderRouteReq extends OrderRouteReq {

    public final String orderId;
    public final String ticket;

    private DriverOrderRouteReq(Builder b) {
        super(b.startPoint, b.endPoint);
        orderId = b.orderId;
        ticket = b.ticket;
    }

    public static class Builder {
        private DoublePoint startPoint, endPoint;
        private String ticket, orderId, phoneNum, imei, version;
        private int bizType, eventType, orderStage;
        private long driverId, timestamp;
        private float speed, direction, accuracy;
        private ByteString routeEngineReqPack;

        public Builder startPoint(DoublePoint p) { startPoint = p; return this; }
        public Builder endPoint(DoublePoint p) { endPoint = p; return this; }
        public Builder ticket(String v) { ticket = v; return this; }
        public Builder bizType(int v) { bizType = v; return this; }
        public Builder driverId(long v) { driverId = v; return this; }
        public Builder eventType(int v) { eventType = v; return this; }
        public Builder orderId(String v) { orderId = v; return this; }
        public Builder orderStage(int v) { orderStage = v; return this; }
        public Builder timestamp(long v) { timestamp = v; return this; }
        public Builder phoneNum(String v) { phoneNum = v; return this; }
        public Builder startPointSpeed(float v) { speed = v; return this; }
        public Builder startPointDirection(float v) { direction = v; return this; }
        public Builder startPointAccuracy(float v) { accuracy = v; return this; }
        public Builder imei(String v) { imei = v; return this; }
        public Builder routeEngineReqPack(ByteString v) { routeEngineReqPack = v; return this; }
        public Builder version(String v) { version = v; return this; }

        public DriverOrderRouteReq build() {
            return new DriverOrderRouteReq(this);
        }
    }
}
