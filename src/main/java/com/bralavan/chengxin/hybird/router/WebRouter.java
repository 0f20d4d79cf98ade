/*
 * The three-argument open hands off to WebLauncher. The six-argument open builds the "/web" route
 * itself with explicit title-bar, back and close extras. getBaseUrl gives the prefix for paths
 * such as those in HybirdUrls.
 */
package com.bralavan.chengxin.hybird.router;

import android.content.Context;
import android.text.TextUtils;

import com.didi.drouter.api.DRouter;

import com.bralavan.chengxin.hybird.web.WebLauncher;
import com.bralavan.chengxin.net.NetConfig;

/**
 * Opens a page in the web container for the app's screens.
 */
public final class WebRouter {

    private WebRouter() {
    }

    /**
     * @param gotoMainActivity open the home tab when the container's last page closes
     */
    public static void open(Context context, String url, boolean gotoMainActivity) {
        // Goes through WebLauncher, which sends action_feed as false.
        WebLauncher.open(context, url, gotoMainActivity);
    }

    /**
     * Opens the page with the container's title bar, back button and close button as given
     * (the web container's own defaults: with title bar and back, without close).
     */
    public static void open(Context context, String url, boolean gotoMainActivity, boolean hasTitleBar,
                            boolean hasGoBack, boolean showClose) {
        // A null context or an empty url opens nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The same "/web" route and url and home extras as WebLauncher, plus the three view flags.
        // action_feed is not set here.
        DRouter.build("/web")
                .putExtra("webview_url", url)
                .putExtra("action_is_goto_home", gotoMainActivity)
                .putExtra("webview_has_title_bar", hasTitleBar)
                .putExtra("webview_has_go_back", hasGoBack)
                .putExtra("webview_ShouldShowClose", showClose)
                .start(context);
    }

    /**
     * The web pages' base address: the h5 host of the app's environment, ending with "/".
     */
    public static String getBaseUrl() {
        // A "/" is always appended. For example, a base "x" becomes "x/", and "x/" becomes "x//".
        return NetConfig.h5BaseUrl + "/";
    }
}
