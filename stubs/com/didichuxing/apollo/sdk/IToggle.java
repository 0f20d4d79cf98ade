package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the remote toggle SDK's toggle type (not served); see a_2.
 */
public interface IToggle {
    boolean allow();

    IExperiment getExperiment();
}
