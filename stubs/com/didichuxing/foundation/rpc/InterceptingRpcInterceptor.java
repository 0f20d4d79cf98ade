package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * Stand-in for the foundation SDK's RPC interceptor (not served): it sees the request through
 * the chain and hands it on, changed or not.
 */
public interface InterceptingRpcInterceptor<Req, Resp> extends RpcInterceptor {

    Resp intercept(Chain<Req, Resp> chain) throws IOException;

    /**
     * The rest of the call: request() is the request so far, proceed(request) runs the later
     * interceptors and the call itself.
     */
    interface Chain<Req, Resp> {
        Req request();

        Resp proceed(Req request) throws IOException;
    }
}
