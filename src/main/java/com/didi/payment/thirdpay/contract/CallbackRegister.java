/*
 * One-method contract for handing over a PayCallback; ReplyCallbackSetter implements it.
 */
package com.didi.payment.thirdpay.contract;

import com.didi.payment.thirdpay.callback.PayCallback;

public interface CallbackRegister {

    void setCallback(PayCallback callback);

}
