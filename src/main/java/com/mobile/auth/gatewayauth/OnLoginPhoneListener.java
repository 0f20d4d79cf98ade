/*
 * Receives the outcome of a masked-number request: the number info on success, or a result text on
 * failure.
 */
package com.mobile.auth.gatewayauth;

/**
 * The answer of a masked-number request.
 */
public interface OnLoginPhoneListener {

    void onGetLoginPhone(com.mobile.auth.gatewayauth.model.LoginPhoneInfo info);

    void onGetFailed(String ret);
}
