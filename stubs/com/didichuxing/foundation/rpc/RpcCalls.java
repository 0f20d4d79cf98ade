// Stand-in for the not-served RPC framework (com.didichuxing.foundation.rpc): the callback form
// with readable names.
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public final class RpcCalls {

    private RpcCalls() {
    }

    /** The same callback as k.a_2 under readable names, so either form can be handed to a service. */
    public interface RpcCallback<T> extends k.a_2<T> {
        void onSuccess(T value);

        void onFailure(IOException e);

        @Override
        default void a(T value) {
            onSuccess(value);
        }

        @Override
        default void a(IOException e) {
            onFailure(e);
        }
    }
}
