/*
 * Both open overloads end in a single route build for "/web" with the url, action-feed and go-home
 * extras. The short overload fixes the action feed to false.
 */
package com.bralavan.chengxin.hybird.web;

import android.content.Context;
import android.text.TextUtils;

import com.didi.drouter.api.DRouter;

/**
 * Opens a page in the web container, the activity routed as "/web" (HybridActivity).
 */
public final class WebLauncher {

    private WebLauncher() {
    }

    /**
     * @param gotoMainActivity open the home tab when the container's last page closes
     */
    public static void open(Context context, String url, boolean gotoMainActivity) {
        // The action feed is off by default.
        open(context, url, gotoMainActivity, false);
    }

    /**
     * Does nothing for an empty url or a null context.
     *
     * @param useActionFeed the page goes back through the action feed
     */
    public static void open(Context context, String url, boolean gotoMainActivity, boolean useActionFeed) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // No title-bar, back or close extras are sent, so the container uses its own defaults for
        // them.
        DRouter.build("/web")
                .putExtra("webview_url", url)
                .putExtra("action_feed", useActionFeed)
                .putExtra("action_is_goto_home", gotoMainActivity)
                .start(context);
    }
}
