package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * Stand-in for the foundation SDK's RPC interceptor (obfuscated name f; not served): it sees the
 * request through the chain and hands it on, changed or not.
 */
public interface f<Req, Resp> extends RpcInterceptor {

    Resp intercept(a_2<Req, Resp> chain) throws IOException;

    /**
     * The rest of the call: a() is the request so far, a(request) runs the later interceptors and
     * the call itself.
     */
    interface a_2<Req, Resp> {
        Req a();

        Resp a(Req request) throws IOException;
    }
}
