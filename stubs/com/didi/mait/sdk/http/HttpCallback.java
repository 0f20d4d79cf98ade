package com.didi.mait.sdk.http;

/** Stand-in for the module SDK's HTTP callback (com.didi.mait, not served). */
public interface HttpCallback<T> {
    void onSucceed(T result);

    void onFailed(Exception e);
}
