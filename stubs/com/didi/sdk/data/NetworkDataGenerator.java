package com.didi.sdk.data;

/**
 * Stand-in for the SDK's network data source (not served).
 */
public interface NetworkDataGenerator {
    String getNetworkType();
}
