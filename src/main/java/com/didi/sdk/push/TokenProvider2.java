/*
 * Supplies a token string through a single getToken call.
 */
package com.didi.sdk.push;

public interface TokenProvider2 {
    String getToken();
}
