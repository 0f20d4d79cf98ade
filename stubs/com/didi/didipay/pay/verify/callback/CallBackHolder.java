package com.didi.didipay.pay.verify.callback;

import com.didi.didipay.pay.DidipayPageSDK;

/**
 * Stand-in for the wallet's verify module callback holder (not in the tree): the callback of the
 * verify-password page in progress.
 */
public class CallBackHolder {
    private static DidipayPageSDK.PageCallBack callBack;

    public static void setCallBack(DidipayPageSDK.PageCallBack value) {
        callBack = value;
    }

    public static DidipayPageSDK.PageCallBack getCallBack() {
        return callBack;
    }
}
