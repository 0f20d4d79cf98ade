package com.didi.onehybrid.container;

/**
 * Stand-in for the web engine's UI handler, later API (com.didi.onehybrid, not served): receives
 * UI events that bridge modules raise for the page's host.
 */
public interface UpdateUIHandler {
    void dispatch(String event, Object... params);
}
