package com.didi.sdk.push;

/**
 * push token 生成器
 */
public interface TokenProvider {

    /**
     * Returns the push token.
     */
    public String getToken();
}
