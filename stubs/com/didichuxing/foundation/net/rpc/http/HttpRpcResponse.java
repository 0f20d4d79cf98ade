package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.RpcResponse;

/**
 * Stand-in for the foundation SDK's HTTP response (not served): status and
 * body of the answered request.
 */
public class HttpRpcResponse implements RpcResponse {
    public final HttpRpcRequest request;
    public final int code;
    public final byte[] body;

    public HttpRpcResponse(HttpRpcRequest request, int code, byte[] body) {
        this.request = request;
        this.code = code;
        this.body = body;
    }
}
