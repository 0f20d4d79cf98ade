package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's event service (swarm toolkit, obfuscated name b; not served).
 */
public interface b {
}
