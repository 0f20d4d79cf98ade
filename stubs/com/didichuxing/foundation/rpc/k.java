// Stand-in for the not-served RPC framework (com.didichuxing.foundation.rpc): the marker of an
// RPC service interface and its result callback. Services are built by l.
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public interface k {

    /** Callback of an RPC call: a(value) on success, a(IOException) on failure. */
    interface a_2<T> {
        void a(T value);

        void a(IOException e);
    }
}
