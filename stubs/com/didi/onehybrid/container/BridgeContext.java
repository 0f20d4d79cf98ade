package com.didi.onehybrid.container;

import android.app.Activity;

/**
 * Stand-in for the web engine's page container, later API (com.didi.onehybrid, not served): the
 * activity, the web view and the UI handler of a page.
 */
public interface BridgeContext {
    Activity getActivity();

    FusionWebView getWebView();

    UpdateUIHandler getUpdateUIHandler();
}
