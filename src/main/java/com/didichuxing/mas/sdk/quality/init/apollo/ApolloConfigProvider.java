/*
 * Reads feature switches and typed parameters from Apollo toggles, and forwards Apollo's
 * toggle-change events to a ConfigChangeListener. Each call queries Apollo afresh, and the class
 * holds no state of its own.
 */
package com.didichuxing.mas.sdk.quality.init.apollo;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;
import com.didichuxing.mas.sdk.quality.init.ConfigSource;

/**
 * Apollo 配置源实现
 */
public class ApolloConfigProvider implements ConfigSource {

    @Override
    public boolean isFeatureOn(String group) {
        // The result of Apollo.getToggle(group) is not null-checked here, unlike getConfigValue, so a null
        // from it would throw here.
        return Apollo.getToggle(group).allow();
    }

    @Override
    public <T> T getConfigValue(String group, String key, T def) {
        // Returns def when the toggle or its experiment is missing. Otherwise the experiment's
        // getParam decides the result, and it also receives def.
        IToggle exp = Apollo.getToggle(group);
        if (exp == null) {
            return def;
        }
        IExperiment config = exp.getExperiment();
        if (config == null) {
            return def;
        }
        return config.getParam(key, def);
    }

    @Override
    public void addChangeListener(final ConfigChangeListener listener) {
        // Each call registers a new Apollo listener. A null listener is still registered, but it
        // is ignored when the state changes.
        Apollo.addToggleStateChangeListener(new OnToggleStateChangeListener() {
            @Override
            public void onStateChanged() {
                if (listener != null) {
                    listener.onChanged();
                }
            }
        });
    }
}
