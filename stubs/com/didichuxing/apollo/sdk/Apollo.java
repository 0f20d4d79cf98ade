package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the remote toggle SDK's readable entry (not served): the same toggles as a_2.
 */
public class Apollo {
    public static IToggle getToggle(String name) {
        return a_2.a(name);
    }
}
