package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's storage service (swarm toolkit, obfuscated name e; not served).
 */
public interface e {
}
