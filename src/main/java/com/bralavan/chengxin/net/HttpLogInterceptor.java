/*
 * Registered as an interceptor service that hands each request to the next stage unchanged and
 * returns its response, logging nothing.
 */
package com.bralavan.chengxin.net;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcResponse;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;

/**
 * 直接放行请求的拦截器
 */
@ServiceProvider
public class HttpLogInterceptor implements com.didichuxing.foundation.rpc.InterceptingRpcInterceptor {

    @Override
    public RpcResponse intercept(com.didichuxing.foundation.rpc.InterceptingRpcInterceptor.Chain chain) throws IOException {
        // The raw Chain from intercept is passed to the typed proceedRequest as an unchecked
        // conversion.
        return proceedRequest(chain);
    }

    public HttpRpcResponse proceedRequest(com.didichuxing.foundation.rpc.InterceptingRpcInterceptor.Chain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
