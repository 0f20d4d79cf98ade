package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.RpcResponse;

/**
 * Stand-in for the foundation SDK's HTTP response (obfuscated name h; not served): status and
 * body of the answered request.
 */
public class h implements RpcResponse {
    public final g request;
    public final int code;
    public final byte[] body;

    public h(g request, int code, byte[] body) {
        this.request = request;
        this.code = code;
        this.body = body;
    }
}
