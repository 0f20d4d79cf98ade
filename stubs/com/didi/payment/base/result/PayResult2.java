package com.didi.payment.base.result;

/**
 * Stand-in for the pay base library's payment result (not in the tree): a code and its message.
 */
public class PayResult2 {
    public int code;
    public String message;
}
