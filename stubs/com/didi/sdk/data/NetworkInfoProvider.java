package com.didi.sdk.data;

/**
 * Stand-in for the SDK's network info source (not served).
 */
public interface NetworkInfoProvider {
    String getNetworkType();
}
