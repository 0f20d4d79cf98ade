package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the remote toggle SDK's parameter type (not served); see Apollo.
 */
public interface IExperiment {
    <T> T getParam(String key, T def);
}
