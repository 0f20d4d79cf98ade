package com.didichuxing.foundation.rpc.callback;

import com.didichuxing.foundation.rpc.RpcService;

/**
 * Callback of an rpc call; the same contract as RpcService.Callback.
 */
public interface RpcCallback<T> extends RpcService.Callback<T> {
}
