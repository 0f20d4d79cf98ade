// Stand-in for DiDi's navigation SDK (com.didi.common.navigation, not served): the driver's order
// an order route is asked for.
package com.didi.common.navigation.data;

public class DriverOrderInfo {
    private int bizType;
    private long driverId;
    private int eventType;
    private String orderId = "";
    private int orderStage;
    private long timestamp;

    public int getBizType() {
        return bizType;
    }

    public long getDriverId() {
        return driverId;
    }

    public int getEventType() {
        return eventType;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStage() {
        return orderStage;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
