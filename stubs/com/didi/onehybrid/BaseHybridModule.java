package com.didi.onehybrid;

import com.didi.onehybrid.container.c_2;

/**
 * Stand-in for the web engine's bridge module base class (com.didi.onehybrid, not served).
 * A module is created once per web view with the web view's container.
 */
public abstract class BaseHybridModule {
    protected final c_2 container;

    public BaseHybridModule(c_2 container) {
        this.container = container;
    }
}
