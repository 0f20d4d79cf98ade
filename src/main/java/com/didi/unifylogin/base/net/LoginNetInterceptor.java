package com.didi.unifylogin.base.net;

import com.didichuxing.foundation.rpc.RpcInterceptor;

/**
 * The login SDK's RPC interceptor, first of those the foundation ServiceRegistry lists.
 */
public class LoginNetInterceptor implements RpcInterceptor {
}
