package com.bralavan.chengxin.hybird.router;

import android.content.Context;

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
        WebLauncher.open(context, url, gotoMainActivity);
    }

    /**
     * The web pages' base address: the h5 host of the app's environment, ending with "/".
     */
    public static String getBaseUrl() {
        return NetConfig.h5BaseUrl + "/";
    }
}
