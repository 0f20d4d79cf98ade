/*
 * Receives the string result or error message of a launched action.
 */
package com.didi.payment.auth.open.feature.callback;

public interface FeatureListener {
    void onSuccess(String result);

    void onError(String message);
}
