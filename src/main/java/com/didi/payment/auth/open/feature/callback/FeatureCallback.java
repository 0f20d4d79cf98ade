/*
 * Receives verification outcomes: success with an auth code, a status result, or a failure
 * message.
 */
package com.didi.payment.auth.open.feature.callback;

public interface FeatureCallback {
    void onSuccess(int code, String authCode);

    void onCodeResult(int code, int status);

    void onFailure(int code, String message);
}
