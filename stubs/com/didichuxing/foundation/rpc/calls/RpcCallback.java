// Stand-in for the not-served RPC framework (com.didichuxing.foundation.rpc.calls): the
// readable callback under a second package.
package com.didichuxing.foundation.rpc.calls;

import com.didichuxing.foundation.rpc.RpcCalls;

public interface RpcCallback<T> extends RpcCalls.RpcCallback<T> {
}
