package com.didi.universal.pay.biz.model;

/**
 * Stand-in for the universal pay SDK's pay status: the cashier server's order status (0 unpaid,
 * 1 paid).
 */
public class PayStatusModel {
    public int status;
    public String outTradeId;

    public PayStatusModel(int status, String outTradeId) {
        this.status = status;
        this.outTradeId = outTradeId;
    }
}
