// Stand-in for the not-served RPC framework (com.didichuxing.foundation.rpc): a second service
// marker, handled by l like RpcService.
package com.didichuxing.foundation.rpc;

public interface j extends RpcService {
}
