package com.didi.security.wireless.adapter;

/**
 * Stand-in for the security SDK's request signing interceptor (not served), registered as an RpcInterceptor.
 */
public class SignInterceptor implements com.didichuxing.foundation.rpc.RpcInterceptor {
}
