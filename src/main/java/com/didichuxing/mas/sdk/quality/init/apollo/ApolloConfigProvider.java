package com.didichuxing.mas.sdk.quality.init.apollo;

import com.didichuxing.apollo.sdk.a_2;
import com.didichuxing.apollo.sdk.j;
import com.didichuxing.apollo.sdk.l;
import com.didichuxing.apollo.sdk.observer.b;
import com.didichuxing.mas.sdk.quality.init.ConfigSource;

/**
 * Apollo 配置源实现
 */
public class ApolloConfigProvider implements ConfigSource {

    @Override
    public boolean isFeatureOn(String group) {
        // The result of a_2.a(group) is not null-checked here, unlike getConfigValue, so a null
        // from it would throw here.
        return a_2.a(group).c();
    }

    @Override
    public <T> T getConfigValue(String group, String key, T def) {
        // A missing group or a missing config both fall back to the caller's default instead of
        // failing.
        l exp = a_2.a(group);
        if (exp == null) {
            return def;
        }
        j config = exp.d();
        if (config == null) {
            return def;
        }
        return config.a(key, def);
    }

    @Override
    public void addChangeListener(final ConfigChangeListener listener) {
        // A null listener is accepted here and only skipped when the state changes.
        a_2.a(new b() {
            @Override
            public void onStateChanged() {
                if (listener != null) {
                    listener.onChanged();
                }
            }
        });
    }
}
