/*
 * Abstracts the quality SDK's remote settings: group switches, typed values with a fallback, and
 * listeners told of changes.
 */
package com.didichuxing.mas.sdk.quality.init;

import com.didichuxing.mas.sdk.quality.init.apollo.ConfigChangeListener;

/**
 * Where the quality SDK reads its switches and settings from.
 */
public interface ConfigSource {

    boolean isFeatureOn(String group);

    <T> T getConfigValue(String group, String key, T def);

    void addChangeListener(ConfigChangeListener listener);
}
