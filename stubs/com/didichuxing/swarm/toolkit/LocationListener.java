package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's location listener (swarm toolkit; not served).
 */
public interface LocationListener {
}
