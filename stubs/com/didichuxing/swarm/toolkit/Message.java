package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's message type (swarm toolkit; not served).
 */
public interface Message {
}
