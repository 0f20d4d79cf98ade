package com.didi.sdk.data;

/**
 * Stand-in for the SDK's app info source (not served).
 */
public interface AppInfoProvider {
    String getChannelId();

    int getVersionCode();

    String getVersionName();
}
