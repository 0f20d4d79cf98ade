package com.didichuxing.foundation.rpc;

/**
 * Stand-in for the foundation SDK's interceptor of HTTP calls (not served).
 */
@SuppressWarnings("rawtypes")
public interface RpcNetworkInterceptor extends InterceptingRpcInterceptor {
}
