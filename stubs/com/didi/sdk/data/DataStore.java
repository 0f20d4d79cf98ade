package com.didi.sdk.data;

/**
 * Stand-in for the SDK's data store type (not served); only looked up in the registry.
 */
public interface DataStore {
}
