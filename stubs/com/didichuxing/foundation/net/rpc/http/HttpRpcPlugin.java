package com.didichuxing.foundation.net.rpc.http;

/**
 * Stand-in for the foundation SDK's HTTP RPC plugin (not served).
 */
public class HttpRpcPlugin implements com.didichuxing.foundation.util.HttpPlugin {
}
