/*
 * Callback that receives an integer result code together with a typed payload.
 */
package com.didi.mait.sdk.callback;

public interface ResultCallback<T> {

    void onResult(int result, T data);
}
