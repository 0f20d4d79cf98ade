/*
 * Builds a router request for the path and starts it with the given context.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import android.content.Context;

import com.didi.drouter.api.DRouter;

/**
 * Opens an app screen by its router path, such as "/Settings".
 */
public final class RouteNavigator {

    private RouteNavigator() {
    }

    public static void navigate(Context context, String path) {
        // With a null context the call does nothing.
        if (context != null) {
            DRouter.build(path).start(context);
        }
    }
}
