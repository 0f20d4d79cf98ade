/*
 * Names this WebView configuration "dimina", marks it enabled for every URL, and marks it
 * supported only on API 21 and later; the whitelist is the base class's, unchanged.
 */
package com.didi.dimina.container.ui.webview;

import android.content.Context;
import android.os.Build;

import com.didi.dimina.webview.WebViewOptions;

import java.util.List;

public class DiminaWebViewOptions extends WebViewOptions {

    public DiminaWebViewOptions(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "dimina";
    }

    @Override
    public boolean isEnabled(Context context, String url) {
        return true;
    }

    @Override
    public boolean isSupported(Context context, String url) {
        // The context and URL are ignored; only the platform level decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public List<String> getWhiteList() {
        return super.getWhiteList();
    }
}
