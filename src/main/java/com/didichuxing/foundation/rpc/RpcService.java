/*
 * A marker with no methods; async results come back through Callback as either a value or an
 * IOException.
 */
package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * Marks a service interface that RpcServiceFactory turns into calls to a remote host.
 */
public interface RpcService {

    interface Callback<T> {
        void onSuccess(T result);

        void onFailure(IOException e);
    }
}
