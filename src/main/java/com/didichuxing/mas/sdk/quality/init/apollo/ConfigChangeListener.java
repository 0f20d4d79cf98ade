/*
 * Carries no payload, so listeners reread what they need from the ConfigSource.
 */
package com.didichuxing.mas.sdk.quality.init.apollo;

/**
 * Told when the remote settings behind a ConfigSource change.
 */
public interface ConfigChangeListener {
    void onChanged();
}
