// Stand-in for the not-served RPC framework (com.didichuxing.foundation.rpc): the callback form
// with readable names.
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public final class RpcCalls {

    private RpcCalls() {
    }

    public interface RpcCallback<T> {
        void onSuccess(T value);

        void onFailure(IOException e);
    }
}
