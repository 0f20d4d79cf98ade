package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * Short-named callback form used by the app's services: a(result) on success, a(IOException) on failure.
 */
public interface k {

    interface a_2<T> {
        void a(T result);

        void a(IOException e);
    }
}
