package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's string source (swarm toolkit; not served).
 */
public interface StringProvider {
    void setListener(Listener listener);

    String getString();

    interface Listener {
    }
}
