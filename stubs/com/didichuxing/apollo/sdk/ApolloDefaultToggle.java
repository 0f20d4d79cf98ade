package com.didichuxing.apollo.sdk;

/**
 * Stand-in for the toggle the remote toggle SDK gives for a name it does not know (not served).
 */
public class ApolloDefaultToggle extends ApolloToggle {
    ApolloDefaultToggle(IToggle toggle) {
        super(toggle);
    }
}
