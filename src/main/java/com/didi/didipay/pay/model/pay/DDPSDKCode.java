/*
 * Ties each page outcome to its code from DidipayPageSDKCode, and getCode returns that constant.
 * Callers therefore compare against DidipayPageSDKCode values, not enum ordinals.
 */
package com.didi.didipay.pay.model.pay;

import com.didi.didipay.pay.constant.DidipayPageSDKCode;

/**
 * Outcome of a wallet page, with its page code.
 */
public enum DDPSDKCode {
    DDPSDKCodeSuccess(DidipayPageSDKCode.PAGE_VERIFY_SUCCESS),
    DDPSDKCodeFail(DidipayPageSDKCode.PAGE_VERIFY_FAIL),
    DDPSDKCodeCancel(DidipayPageSDKCode.PAGE_USER_CANCEL),
    DDPSDKCodeError(DidipayPageSDKCode.PAGE_ERROR);

    private final int code;

    DDPSDKCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
