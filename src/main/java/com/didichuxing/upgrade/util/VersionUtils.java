/*
 * Decides whether an upgrade address is a direct apk download. Other addresses are opened in an
 * outside viewer through an ACTION_VIEW intent.
 */
package com.didichuxing.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class VersionUtils {
    /**
     * A download address that is no apk package (an app store or web page) opens outside the app.
     */
    public static boolean isExternalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        // Only the path is tested, so a query string after ".apk" doesn't matter:
        // ".../app.apk?v=2" is not external, while ".../download" is.
        return path == null || !path.endsWith(".apk");
    }

    public static void openUrl(Context context, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            // Starting an activity from a context that is not an activity, such as the application
            // context, needs this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // If no app can open the address, or the flag was needed but missing, startActivity
            // throws; the error is only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("UpgradeSDK", "open url failed: " + e.getMessage());
        }
    }
}
