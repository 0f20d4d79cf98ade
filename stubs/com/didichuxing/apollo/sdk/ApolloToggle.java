package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the remote toggle SDK's toggle, later API (not served): over the toggles of a_2.
 */
public class ApolloToggle {
    private final l toggle;

    ApolloToggle(l toggle) {
        this.toggle = toggle;
    }

    public boolean isEnable() {
        return toggle.c();
    }

    public ApolloParams getParams() {
        return new ApolloParams(toggle.d());
    }
}
