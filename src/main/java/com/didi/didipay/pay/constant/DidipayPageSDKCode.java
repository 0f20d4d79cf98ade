/*
 * Int constants a wallet page reports as its result. ERROR (3) is kept apart from a failed verify
 * (1).
 */
package com.didi.didipay.pay.constant;

/**
 * Result codes of the wallet's pages (bind card, password, verify).
 */
public class DidipayPageSDKCode {
    public static final int PAGE_VERIFY_SUCCESS = 0;
    public static final int PAGE_VERIFY_FAIL = 1;
    public static final int PAGE_USER_CANCEL = 2;
    public static final int PAGE_ERROR = 3;
}
