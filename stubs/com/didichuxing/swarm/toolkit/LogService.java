package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's log service type (swarm toolkit; not served).
 */
public interface LogService {
}
