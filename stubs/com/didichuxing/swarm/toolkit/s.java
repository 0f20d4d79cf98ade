package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's user event service (swarm toolkit, obfuscated name s; not served).
 */
public interface s {
    void a(Object event);
}
