package com.didi.payment.base.router.impl;

import android.content.Context;

import java.util.Map;

/** Stand-in for the pay base library's router: routes a URL through the handler chosen for it. */
public class Router {
    protected final RouteHandler handler;
    /** Where a router made without a handler gets the handler of each URL it routes. */
    public RouterFactory router;

    public Router() {
        this(null);
    }

    public Router(RouteHandler handler) {
        this.handler = handler;
    }

    /** The page for a URL, with the handler this router or its factory chooses for it. */
    public RouterPage route(String url) {
        RouteHandler chosen = router != null ? router.createRouter(url).handler : handler;
        return new RouterPage(chosen, url);
    }

    public void route(Context context, String url, Map<String, Object> params, RouteCallback callback) {
        handler.open(context, url, params, callback);
    }

    public void release() {
        handler.release();
    }
}
