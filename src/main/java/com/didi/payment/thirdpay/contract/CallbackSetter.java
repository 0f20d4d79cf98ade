/*
 * Same shape as CallbackRegister; CashierCallbackSetter implements this one.
 */
package com.didi.payment.thirdpay.contract;

import com.didi.payment.thirdpay.callback.PayCallback;

public interface CallbackSetter {

    void setCallback(PayCallback callback);

}
