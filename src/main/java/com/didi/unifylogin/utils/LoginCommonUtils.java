/*
 * Opens a web page from the login pages and remembers that it did, so the page can ask once, on
 * return, whether to check a result. The flag is a single static shared by every page.
 */
package com.didi.unifylogin.utils;

import android.app.Activity;
import android.net.Uri;

/**
 * Small helpers of the login pages.
 */
public class LoginCommonUtils {

    private static boolean pendingCheck;

    public static void openWebUrl(Activity activity, String url) {
        pendingCheck = true;
        WebViewLauncher.open(activity, Uri.parse(url));
    }

    /**
     * True once after a certification page was opened, so the page checks the result on return.
     */
    public static boolean hasPendingCheck() {
        // Reads and clears the flag: after one openWebUrl, the first call returns true and the
        // second returns false.
        boolean pending = pendingCheck;
        pendingCheck = false;
        return pending;
    }
}
