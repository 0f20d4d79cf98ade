package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's service registry type (swarm toolkit; not served).
 */
public interface ServiceRegistry {
}
