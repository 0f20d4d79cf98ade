package com.didi.onehybrid.b;

/**
 * Stand-in for the web engine's bridge callback (com.didi.onehybrid, not served): answers a
 * page's call; the arguments reach the page's callback.
 */
public interface c_2 {
    void a(Object... args);
}
