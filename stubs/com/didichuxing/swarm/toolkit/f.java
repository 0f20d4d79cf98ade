package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's language service (swarm toolkit, obfuscated name f; not served).
 */
public interface f {
    String a();

    void a(a_2 listener);

    interface a_2 {
    }
}
