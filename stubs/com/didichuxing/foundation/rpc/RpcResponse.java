package com.didichuxing.foundation.rpc;

/**
 * Stand-in for the foundation SDK's RPC response type (not served).
 */
public interface RpcResponse {
}
