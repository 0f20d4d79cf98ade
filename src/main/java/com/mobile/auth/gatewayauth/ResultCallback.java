/*
 * A two-method callback: onSuccess receives a token string and onFailed a message string.
 */
package com.mobile.auth.gatewayauth;

/**
 * 结果回调
 */
public interface ResultCallback {

    void onSuccess(String token);

    void onFailed(String msg);
}
