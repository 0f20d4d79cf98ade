package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's component adapter type (swarm toolkit; not served).
 */
public interface ComponentAdapter {
}
