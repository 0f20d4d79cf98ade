package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's sign-in state service (swarm toolkit, obfuscated name a_2; not served).
 */
public interface a_2 {
    boolean a();

    void a(AuthenticationChangeListener listener);
}
