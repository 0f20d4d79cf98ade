/*
 * Plain int constants, so callers compare result codes with == or a switch.
 */
package com.didi.didipay.pay.constant;

/**
 * Result codes of a wallet order payment.
 */
public class DDPSDKOrderCode {
    public static final int ORDER_PAY_SUCCESS = 0;
    public static final int ORDER_PAY_FAIL = 1;
    public static final int ORDER_USER_CANCEL = 2;
}
