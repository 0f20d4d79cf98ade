package com.didi.sdk.data;

/**
 * Stand-in for the SDK's system info source (not served).
 */
public interface SystemInfoProvider {
    String getOsVersion();
}
