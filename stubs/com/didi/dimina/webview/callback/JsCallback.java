package com.didi.dimina.webview.callback;

import android.util.Log;

/**
 * Stand-in for the mini-program web engine's callback to page JavaScript (com.didi.dimina.webview,
 * not in this tree): an answer or a notification for one JS call.
 */
public abstract class JsCallback {
    public abstract void onResult(Object result);

    public void onNotify() {
        Log.i("JsCallback", "notify");
    }
}
