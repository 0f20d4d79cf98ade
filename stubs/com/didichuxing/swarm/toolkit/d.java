package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's config service (swarm toolkit, obfuscated name d; not served).
 */
public interface d {
}
