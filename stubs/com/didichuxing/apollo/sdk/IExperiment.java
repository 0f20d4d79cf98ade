package com.didichuxing.apollo.sdk;

/**
 * Stand-in for a toggle's parameters in the toggle service.
 */
public interface IExperiment {

    <T> T getParam(String key, T defaultValue);
}
