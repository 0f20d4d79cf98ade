package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's location listener (swarm toolkit, obfuscated name l; not served).
 */
public interface l {
}
