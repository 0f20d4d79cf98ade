// Stand-in for the map SDK's URL-rewriting RPC interceptor (not served): the marker class a
// service names in @Interception; it rewrites nothing.
package com.didi.map.nettransformation;

import com.didichuxing.foundation.rpc.RpcInterceptor;

public class UrlRpcInterceptorV2 implements RpcInterceptor {
}
