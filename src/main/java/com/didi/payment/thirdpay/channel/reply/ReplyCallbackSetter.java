/*
 * Implements CallbackRegister by calling the given callback straight away on the caller's thread;
 * a null callback is ignored and nothing is kept.
 */
package com.didi.payment.thirdpay.channel.reply;

import com.didi.payment.thirdpay.callback.PayCallback;
import com.didi.payment.thirdpay.contract.CallbackRegister;

public class ReplyCallbackSetter implements CallbackRegister {

    @Override
    public void setCallback(PayCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

}
