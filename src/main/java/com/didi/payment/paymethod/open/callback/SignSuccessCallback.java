/*
 * Adds a success signal to SignCallback's error reporting, for use by sign calls.
 */
package com.didi.payment.paymethod.open.callback;

public interface SignSuccessCallback extends SignCallback {
    void onSuccess();

}
