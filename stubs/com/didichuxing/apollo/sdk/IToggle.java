package com.didichuxing.apollo.sdk;

/**
 * Stand-in for a feature toggle of the toggle service: whether it is on, and its parameters.
 */
public interface IToggle {

    boolean allow();

    IExperiment getExperiment();
}
