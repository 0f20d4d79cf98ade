// Stand-in for the not-served RPC framework (com.didichuxing.foundation.rpc): the callback form
// with readable names.
package com.didichuxing.foundation.rpc;

public final class RpcCalls {

    private RpcCalls() {
    }

    /** The same callback as RpcService.Callback, under a second name. */
    public interface RpcCallback<T> extends RpcService.Callback<T> {
    }
}
