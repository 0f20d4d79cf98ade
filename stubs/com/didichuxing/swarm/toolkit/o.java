package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's trace service (swarm toolkit, obfuscated name o; not served).
 */
public interface o {
}
