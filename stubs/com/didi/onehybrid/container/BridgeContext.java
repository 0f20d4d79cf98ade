package com.didi.onehybrid.container;

/**
 * Stand-in for the web engine's page container, later API (com.didi.onehybrid, not served).
 */
public interface BridgeContext extends c_2 {
}
