package com.didi.universal.pay.sdk.model;

/**
 * Stand-in for the universal pay SDK's third-party pay outcome codes.
 */
public class ThirdPayResult {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAIL = 1;
    public static final int PAY_CANCEL = 2;
    public static final int PAY_UNKNOW = 3;
    public static final int NOT_SUPPORT = 4;
}
