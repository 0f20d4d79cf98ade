package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's listener registry service (swarm toolkit, obfuscated name g; not served).
 */
public interface g {
    void addLocationListener(LocationListener listener);

    void a(k listener);
}
