package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's network service (swarm toolkit, obfuscated name n; not served).
 */
public interface n {
}
