/*
 * Holds a static ResultCallback that receives a PayResult2; getProvider returns null until the
 * field holds a value.
 */
package com.didi.payment.base.holder;

import com.didi.payment.base.result.PayResult2;

public class CallbackHolder {
    private static ResultCallback provider;

    public CallbackHolder() {
    }

    public static ResultCallback getProvider() {
        return provider;
    }

    public interface ResultCallback {
        void onResult(PayResult2 result);
    }
}
