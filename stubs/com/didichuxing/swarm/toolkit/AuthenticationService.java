package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's sign-in state service (swarm toolkit; not served).
 */
public interface AuthenticationService {
    boolean isAuthenticated();

    void addAuthenticationChangeListener(AuthenticationChangeListener listener);
}
