package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's sign-in change listener (swarm toolkit; not served).
 */
public interface AuthenticationChangeListener {
    void onAuthenticationChanged(AuthenticationChangeEvent event);
}
