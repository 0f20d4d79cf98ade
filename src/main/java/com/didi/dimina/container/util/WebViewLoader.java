/*
 * Loads a URL into a WebView on the main thread. A null view or empty URL is ignored, and a call
 * already on the main looper loads at once. A call from any other thread posts the load to a
 * shared main-thread Handler.
 */
package com.didi.dimina.container.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

public class WebViewLoader {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void loadUrlOnMainThread(final WebView activityWebView, final String url) {
        if (TextUtils.isEmpty(url) || activityWebView == null) {
            return;
        }
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isMainThread) {
            activityWebView.loadUrl(url);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    activityWebView.loadUrl(url);
                }
            });
        }
    }
}
