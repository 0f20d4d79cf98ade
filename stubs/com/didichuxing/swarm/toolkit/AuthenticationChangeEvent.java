package com.didichuxing.swarm.toolkit;

import java.util.EventObject;

/**
 * Stand-in for the plug-in host's sign-in change event (swarm toolkit; not served).
 */
public class AuthenticationChangeEvent extends EventObject {
    private final boolean authenticated;

    public AuthenticationChangeEvent(Object source, boolean authenticated) {
        super(source);
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
