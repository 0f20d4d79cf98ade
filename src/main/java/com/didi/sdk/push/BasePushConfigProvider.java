package com.didi.sdk.push;

/**
 * Supplies the push connection's settings as JSON: an "l" array of push items.
 */
public abstract class BasePushConfigProvider {
    public abstract String getConfigJson();
}
