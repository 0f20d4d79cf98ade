package com.didi.onehybrid.container;

/**
 * Stand-in for the web engine's page container, older API (com.didi.onehybrid, not served).
 */
public interface HybridContainer extends BridgeContext {
}
