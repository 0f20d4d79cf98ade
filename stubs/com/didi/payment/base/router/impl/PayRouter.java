package com.didi.payment.base.router.impl;

import android.content.Context;

import java.util.Map;

/** Stand-in for the pay base library's pay router: opens a URL and reports the result as handled or not. */
public class PayRouter extends Router {
    public PayRouter(RouteHandler handler) {
        super(handler);
    }

    public void open(Context context, String url, Map<String, Object> params, final RouterCallback callback) {
        route(context, url, params, (success, extra) -> {
            if (callback != null) {
                callback.onRouteResult(success, extra);
            }
        });
    }
}
