/*
 * Adapts RpcService.Callback so subclasses implement handleSuccess and handleError, to which
 * onSuccess and onFailure forward directly. A subclass that overrides onSuccess or onFailure skips
 * the matching handle method unless it calls super.
 */
package com.didi.sdk.fastframe.callback;

import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 带缺省实现的回调，统一将回调数据导向{@link #handleError(IOException)}和
 * {@link #handleSuccess(Object)}
 * 用以实现子类更加细化的回调
 *
 */
public abstract class ResultCallback<T> implements RpcService.Callback<T> {

    @Override
    public void onSuccess(T result) {
        handleSuccess(result);
    }

    @Override
    public void onFailure(IOException ioException) {
        handleError(ioException);
    }

    /**
     * 请求返回成功的回调
     */
    public abstract void handleSuccess(T result);

    /**
     * 请求返回失败的回调
     */
    public abstract void handleError(IOException ioException);
}
