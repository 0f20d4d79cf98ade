package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the remote toggle SDK's readable entry (not served): the same toggles as a_2.
 */
public class Apollo {
    public static IToggle getToggle(String name) {
        return a_2.a(name);
    }

    /** The toggle, or one that allows as given by defaultAllow when it is not configured. */
    public static IToggle getToggle(String name, boolean defaultAllow) {
        return a_2.a(name, defaultAllow);
    }
}
