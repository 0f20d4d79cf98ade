package com.didi.onehybrid.container;

/**
 * Stand-in for the web engine's UI handler (com.didi.onehybrid, not served); the later API's
 * dispatch lands in a.
 */
public interface d extends UpdateUIHandler {
    void a(String event, Object... params);

    @Override
    default void dispatch(String event, Object... params) {
        a(event, params);
    }
}
