package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's navigation service (swarm toolkit, obfuscated name i; not served).
 */
public interface i {
}
