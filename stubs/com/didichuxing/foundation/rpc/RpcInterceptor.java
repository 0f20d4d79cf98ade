package com.didichuxing.foundation.rpc;

/**
 * Stand-in for the foundation SDK's RPC interceptor type (not served), under which the app's
 * ServiceRegistry lists its interceptors; InterceptingRpcInterceptor is its intercepting form.
 */
public interface RpcInterceptor {
}
