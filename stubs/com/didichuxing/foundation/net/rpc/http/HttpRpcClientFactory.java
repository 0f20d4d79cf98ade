package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.RpcFactory;

/**
 * Stand-in for the foundation SDK's HTTP RPC client factory (not served), registered as the
 * RpcFactory in the app's ServiceRegistry.
 */
public class HttpRpcClientFactory implements RpcFactory {
}
