package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the remote toggle SDK's entry, later API (not served): the toggles of Apollo; a toggle
 * that is off (the toggle file does not allow it) comes as an ApolloDefaultToggle.
 */
public final class ApolloSdk {
    private ApolloSdk() {
    }

    /** An experiment is read like a toggle: its parameters, or the defaults when it is off. */
    public static ApolloToggle getExperiment(String name) {
        return getToggle(name);
    }

    public static ApolloToggle getToggle(String name) {
        IToggle toggle = Apollo.getToggle(name);
        return toggle.allow() ? new ApolloToggle(toggle) : new ApolloDefaultToggle(toggle);
    }
}
