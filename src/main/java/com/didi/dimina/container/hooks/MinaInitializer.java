/*
 * Setup hook receiving a mina, as implemented by PageCountReporter.
 */
package com.didi.dimina.container.hooks;

import com.didi.dimina.container.DMMina;

public interface MinaInitializer {

    void initialize(DMMina mina);
}
