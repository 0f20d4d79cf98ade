package com.didi.commoninterfacelib.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Stand-in for the common interface library's web page proxy: an intent for the web page that
 * names its own proxy class ("proxy_class"), carries the page's "url" and "title", and hears the
 * page's lifecycle.
 */
public abstract class AbsPlatformWebPageProxy extends Intent {

    public AbsPlatformWebPageProxy() {
        putExtra("proxy_class", getClass().getName());
    }

    public void setWebUrl(String url) {
        putExtra("url", url);
    }

    public void setWebTitle(String title) {
        putExtra("title", title);
    }

    public HashMap<String, IPlatformWebPage.JsFunction> getJsFunctions() {
        return null;
    }

    public void onAttach(Activity activity) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
