package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the remote feature-toggle service's client (not served). Toggles come from the
 * toggle server, which this build has none of: every toggle reads as not allowed, with no
 * parameters, or as the given default.
 */
public class Apollo {

    public static IToggle getToggle(String name) {
        return getToggle(name, false);
    }

    public static IToggle getToggle(String name, boolean defaultAllow) {
        return new IToggle() {
            @Override
            public boolean allow() {
                return defaultAllow;
            }

            @Override
            public IExperiment getExperiment() {
                return new IExperiment() {
                    @Override
                    public <T> T getParam(String key, T defaultValue) {
                        return defaultValue;
                    }
                };
            }
        };
    }
}
