package com.didichuxing.foundation.rpc;

/**
 * The service type under which the foundation ServiceRegistry lists the RPC client factory.
 */
public interface RpcFactory {
}
