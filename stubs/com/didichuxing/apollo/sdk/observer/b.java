package com.didichuxing.apollo.sdk.observer;

/**
 * Stand-in for the remote toggle SDK's change listener (obfuscated name b; not served).
 */
public interface b {
    void onStateChanged();
}
