package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the remote toggle SDK's toggle, later API (not served): over the toggles of Apollo.
 */
public class ApolloToggle {
    private final IToggle toggle;

    ApolloToggle(IToggle toggle) {
        this.toggle = toggle;
    }

    public boolean isEnable() {
        return toggle.allow();
    }

    public ApolloParams getParams() {
        return new ApolloParams(toggle.getExperiment());
    }
}
