package com.didi.mait.sdk.callback;

public interface BooleanCallback<T> {

    void onResult(T result);
}
