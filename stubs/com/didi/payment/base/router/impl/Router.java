package com.didi.payment.base.router.impl;

import android.content.Context;

import java.util.Map;

/** Stand-in for the pay base library's router: routes a URL through the handler chosen for it. */
public class Router {
    protected final RouteHandler handler;
    public Router() {
        this(null);
    }

    public Router(RouteHandler handler) {
        this.handler = handler;
    }

    /** The page for a URL, opened through this router's handler. */
    public RouterPage route(String url) {
        return new RouterPage(handler, url);
    }

    public void route(Context context, String url, Map<String, Object> params, RouteCallback callback) {
        handler.open(context, url, params, callback);
    }

    public void release() {
        handler.release();
    }
}
