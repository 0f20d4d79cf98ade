package com.didichuxing.foundation.rpc;

/**
 * Stand-in for the foundation SDK's RPC response type (obfuscated name i; not served).
 */
public interface i {
}
