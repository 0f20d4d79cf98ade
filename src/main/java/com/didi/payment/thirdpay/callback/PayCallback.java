/*
 * Single-method callback that both callback setters invoke synchronously when handed one.
 */
package com.didi.payment.thirdpay.callback;

public interface PayCallback {

    void onComplete();

}
