// Stand-in for DiDi's navigation SDK (com.didi.common.navigation, not served): the passenger's
// order an order route is asked for.
package com.didi.common.navigation.data;

public class PassengerOrderInfo {
    private String orderId = "";
    private int bizType;
    private int orderStage;

    public String getOrderId() {
        return orderId;
    }

    public int getBizType() {
        return bizType;
    }

    public int getOrderStage() {
        return orderStage;
    }
}
