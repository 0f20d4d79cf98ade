package com.didi.onehybrid;

import com.didi.onehybrid.container.BridgeContext;

/**
 * Stand-in for the web engine's bridge module base class (com.didi.onehybrid, not served).
 * A module is created once per web view with the web view's container.
 */
public abstract class HybridModule {
    protected final BridgeContext container;

    public HybridModule(BridgeContext container) {
        this.container = container;
    }
}
