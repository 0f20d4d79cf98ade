package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's message and event receiver (swarm toolkit; not served).
 */
public interface EventHandler {
    void onMessage(Message message);

    void onEvent(Event event);
}
