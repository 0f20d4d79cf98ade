package com.didi.sdk.data;

/**
 * Stand-in for the SDK's locale info source (not served).
 */
public interface LocaleInfoProvider {
    String getLanguage();
}
