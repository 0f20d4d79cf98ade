package com.didi.sdk.data;

/**
 * Stand-in for the SDK's data gateway type (not served); only looked up in the registry.
 */
public interface DataGateway {
}
