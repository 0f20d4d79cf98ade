/*
 * Callback pair for a pre-login; both outcomes name the vendor concerned.
 */
package com.mobile.auth.gatewayauth;

/**
 * The answer of a pre-login (number prefetch).
 */
public interface PreLoginResultListener {

    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
