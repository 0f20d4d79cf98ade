/*
 * Both methods open the url exactly as given through WebViewLauncher.open. No ticket, language or
 * cell is appended, and a null activity opens nothing.
 */
package com.didi.unifylogin.utils;

import android.app.Activity;
import android.net.Uri;

/**
 * Opens a help or protocol page of the login pages.
 */
public class WebUtils {

    public static void open(Activity activity, String url, String title, String param, boolean withTitle) {
        WebViewLauncher.open(activity, Uri.parse(url));
    }

    public static void openWebView(Activity activity, String url) {
        WebViewLauncher.open(activity, Uri.parse(url));
    }
}
