/*
 * Builds a view Intent for a web page. launch adds the non-empty query parameters to the base url,
 * then open hands the Uri to the browser through the activity. The one-argument launch targets the
 * real-name page and adds only the cell.
 */
package com.didi.unifylogin.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the passport's web pages (real-name certification, protocols, help) in the browser; the
 * ticket, language and cell travel as query parameters.
 */
public class WebViewLauncher {

    static final String REAL_NAME_URL = "https://passport.example/realname";

    public static void launch(Activity activity, String url, String ticket, String lang, String cell) {
        // Query parameters already in url are kept; the new ones are appended after them and
        // encoded by Uri.Builder.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Null and empty values are both skipped: launch(a, url, null, "en", "") adds only
        // lang=en.
        if (!TextUtils.isEmpty(ticket)) {
            builder.appendQueryParameter("ticket", ticket);
        }
        if (!TextUtils.isEmpty(lang)) {
            builder.appendQueryParameter("lang", lang);
        }
        if (!TextUtils.isEmpty(cell)) {
            builder.appendQueryParameter("cell", cell);
        }
        open(activity, builder.build());
    }

    /**
     * The real-name page for a cell.
     */
    public static void launch(Activity activity, String cell) {
        launch(activity, REAL_NAME_URL, null, null, cell);
    }

    static void open(Activity activity, Uri uri) {
        // Without an activity nothing opens, and no error reaches the caller.
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
