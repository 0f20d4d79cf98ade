package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the remote toggle SDK's toggle parameters, later API (not served).
 */
public class ApolloParams {
    private final IExperiment params;

    ApolloParams(IExperiment params) {
        this.params = params;
    }

    public String getString(String key, String defaultValue) {
        return params.getParam(key, defaultValue);
    }

    public <T> T getParam(String key, T defaultValue) {
        return params.getParam(key, defaultValue);
    }

    public <T> T getValue(String key, T defaultValue) {
        return params.getParam(key, defaultValue);
    }
}
