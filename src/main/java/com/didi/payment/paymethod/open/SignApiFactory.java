/*
 * Hands out a new SignApiImpl, typed as ISignApi, on each call.
 */
package com.didi.payment.paymethod.open;

import com.didi.payment.paymethod.impl.SignApiImpl;

public class SignApiFactory {

    public static ISignApi createSignApi() {
        return new SignApiImpl();
    }
}
