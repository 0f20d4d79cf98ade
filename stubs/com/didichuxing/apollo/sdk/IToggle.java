package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the remote toggle SDK's toggle type (not served); see Apollo.
 */
public interface IToggle {
    boolean allow();

    IExperiment getExperiment();
}
