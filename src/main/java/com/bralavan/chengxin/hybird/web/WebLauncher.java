package com.bralavan.chengxin.hybird.web;

import android.content.Context;

import com.bralavan.chengxin.hybird.util.HybridNavigator;

/**
 * Opens a page in the web container (HybridActivity, route /web) through HybridNavigator.
 */
public final class WebLauncher {

    private WebLauncher() {
    }

    /**
     * @param gotoMainActivity open the home tab when the page's container closes
     */
    public static void open(Context context, String url, boolean gotoMainActivity) {
        HybridNavigator.startHybridActivity(context, "", url, null, null, null, false, false,
                null, true, true, false, gotoMainActivity);
    }

    public static void open(Context context, String url, boolean removeCurPage, boolean useActionFeed) {
        HybridNavigator.openUrl(context, url, removeCurPage, useActionFeed);
    }
}
