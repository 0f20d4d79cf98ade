package com.xiaoju.nova.pospay;

/** Stand-in for the POS pay SDK's answer: a code and message for the order. */
public class PosPayResponse {
    public int code;
    public String msg;
    public String outTradeId;
}
