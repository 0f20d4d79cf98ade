/*
 * Shared instance that reads the cookie header CookieManager holds for a URL; CookieManager
 * returns null when it holds none.
 */
package com.didi.dimina.webview.resource;

import android.webkit.CookieManager;

/**
 * The web view's cookies for a URL, so native resource requests carry the same session.
 */
public class CookieHelper {
    public static final CookieHelper instance = new CookieHelper();

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
