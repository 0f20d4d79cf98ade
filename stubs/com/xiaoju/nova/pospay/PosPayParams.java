package com.xiaoju.nova.pospay;

/** Stand-in for the POS pay SDK's request: the order, its amount and the QR code to show. */
public class PosPayParams {
    public String outTradeId;
    public String orderId;
    public int payAmount;
    public String qrCode;
}
