package com.didi.dimina.webview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the mini-program web engine's per-client options (com.didi.dimina.webview, not in
 * this tree): a named set of rules for which URLs the engine takes, and its host white list
 * (empty: no host is trusted beyond the engine's own).
 */
public abstract class WebViewOptions {
    protected final Context context;

    public WebViewOptions(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public abstract boolean isEnabled(Context context, String url);

    public abstract boolean isSupported(Context context, String url);

    public List<String> getWhiteList() {
        return new ArrayList<>();
    }
}
