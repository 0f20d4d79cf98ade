package com.didi.sdk.data;

/**
 * Stand-in for the SDK's app data source (not served).
 */
public interface AppDataGenerator {
    int getVersionCode();

    String getAppVersion();

    String getChannel();

    String getLanguage();
}
