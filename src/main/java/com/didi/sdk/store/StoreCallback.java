/*
 * Callback that delivers an operation's result and, separately, integer status codes.
 */
package com.didi.sdk.store;

public interface StoreCallback<T> {
    void onResult(T result);

    void onStatus(int status);
}
