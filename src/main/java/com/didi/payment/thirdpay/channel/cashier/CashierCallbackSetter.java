/*
 * Implements CallbackSetter by invoking the given callback at once on the calling thread; nothing
 * is stored, and a null callback is ignored.
 */
package com.didi.payment.thirdpay.channel.cashier;

import com.didi.payment.thirdpay.callback.PayCallback;
import com.didi.payment.thirdpay.contract.CallbackSetter;

public class CashierCallbackSetter implements CallbackSetter {

    @Override
    public void setCallback(PayCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

}
