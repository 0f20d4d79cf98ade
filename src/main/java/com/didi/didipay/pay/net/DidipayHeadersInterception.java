/*
 * Request interceptor that rebuilds each outgoing HTTP RPC request with an Authorization header
 * and the common headers from CommonHeaders. It then passes the request down the chain and returns
 * the response unchanged.
 */
package com.didi.didipay.pay.net;

import android.text.TextUtils;

import com.didi.didipay.pay.util.CommonHeaders;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.InterceptingRpcInterceptor;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;
import java.util.Map;

/**
 * 用于向请求添加一些公共头部信息
 */
public class DidipayHeadersInterception implements InterceptingRpcInterceptor {
    @Override
    public RpcResponse intercept(InterceptingRpcInterceptor.Chain chain) throws IOException {
        // The raw Chain is passed to the typed overload without a check, which assumes the chain
        // carries HttpRpcRequest and HttpRpcResponse.
        return addHeadersAndProceed(chain);
    }

    public HttpRpcResponse addHeadersAndProceed(InterceptingRpcInterceptor.Chain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.request();

        HttpRpcRequest.Builder newRequestBuilder = request.newBuilder();

        // 在通道拦截的时候添加授权头
        newRequestBuilder.header("Authorization", getAuthorization());

        // 添加通用的请求头
        Map<String, String> headerMap = CommonHeaders.getHeaders();
        // These headers are set after Authorization, so a common header with the same name is
        // applied last.
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            newRequestBuilder.header(entry.getKey(), entry.getValue());
        }
        HttpRpcRequest newRequest = newRequestBuilder.build();
        HttpRpcResponse response = chain.proceed(newRequest);
        return response;
    }

    private String getAuthorization() {
        String chinaToken = PayNetManager.getInstance().getToken();
        // The PayNetManager token is used when it is non-empty; otherwise the default token from
        // DidipayAuthStore is used.
        if (!TextUtils.isEmpty(chinaToken)) {
            return chinaToken;
        }

        return DidipayAuthStore.getInstance().getDefaultToken();
    }
}
