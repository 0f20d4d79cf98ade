package com.bralavan.chengxin.net.callback;

import com.didichuxing.foundation.rpc.RpcService;

/**
 * RPC 请求回调的便捷实现
 *
 */
public abstract class SimpleRpcCallback<T> implements RpcService.Callback<T> {

    /**
     * 回调结果分发完成后调用，默认不做处理
     */
    public void onResultReceived(T result) {}
}
