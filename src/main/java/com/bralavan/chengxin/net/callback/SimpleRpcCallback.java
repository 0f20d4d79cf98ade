package com.bralavan.chengxin.net.callback;

import com.didichuxing.foundation.rpc.k;

/**
 * RPC 请求回调的便捷实现
 *
 */
public abstract class SimpleRpcCallback<T> implements k.a_2<T> {

    /**
     * 回调结果分发完成后调用，默认不做处理
     */
    public void onResultReceived(T result) {}
}
