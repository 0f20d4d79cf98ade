/*
 * Callback pair for a token request; both outcomes arrive as one string.
 */
package com.mobile.auth.gatewayauth;

/**
 * The answer of a token request, as TokenRet JSON.
 */
public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
