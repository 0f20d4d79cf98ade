// Stand-in for the not-served RPC framework (com.didichuxing.foundation.rpc): the marker of an
// RPC service interface, whose results come back through RpcService.Callback. Services are built by l.
package com.didichuxing.foundation.rpc;

public interface k {
}
