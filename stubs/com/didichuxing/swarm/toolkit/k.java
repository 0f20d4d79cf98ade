package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's service callback (swarm toolkit, obfuscated name k; not served).
 */
public interface k {
}
