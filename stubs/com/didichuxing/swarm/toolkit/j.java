package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's sign-in change listener (swarm toolkit, obfuscated name j; not served).
 */
public interface j {
    void a(AuthenticationChangeEvent event);
}
