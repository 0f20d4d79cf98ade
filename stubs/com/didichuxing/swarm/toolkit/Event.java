package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's event type (swarm toolkit; not served).
 */
public interface Event {
}
