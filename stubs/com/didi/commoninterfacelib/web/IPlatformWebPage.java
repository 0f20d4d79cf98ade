package com.didi.commoninterfacelib.web;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the common interface library's web page contract: a page that hosts a proxy.
 */
public interface IPlatformWebPage {
    void onAttach(Activity activity);

    /** A function the web page calls by name through the page's bridge. */
    interface JsFunction {
        void onCallback(String function, JSONObject params);
    }
}
