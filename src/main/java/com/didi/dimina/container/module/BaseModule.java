/*
 * Base for bridge modules, giving each subclass the mina it was built for.
 */
package com.didi.dimina.container.module;

import com.didi.dimina.container.DMMina;

/**
 * A native bridge module; one instance per mina, built with the mina it serves.
 */
public abstract class BaseModule {
    protected final DMMina mina;

    public BaseModule(DMMina mina) {
        this.mina = mina;
    }
}
