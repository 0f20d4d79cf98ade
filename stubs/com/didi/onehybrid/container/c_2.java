package com.didi.onehybrid.container;

import android.app.Activity;

/**
 * Stand-in for the web engine's page container (com.didi.onehybrid, not served): the activity,
 * the web view and the UI handler of a page.
 */
public interface c_2 {
    Activity getActivity();

    FusionWebView getWebView();

    UpdateUIHandler getUpdateUIHandler();
}
