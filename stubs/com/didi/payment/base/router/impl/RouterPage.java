package com.didi.payment.base.router.impl;

import android.content.Context;

import java.util.Map;

/** Stand-in for the pay base library's routed page: one URL opened through its handler. */
public class RouterPage {
    private final RouteHandler handler;
    private final String url;

    public RouterPage(RouteHandler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    public void open(Context context, String url, Map<String, Object> params, RouteCallback callback) {
        if (handler != null) {
            handler.open(context, url, params, callback);
        }
    }

    public String getUrl() {
        return url;
    }

    public void close(boolean animated) {
        if (handler != null) {
            handler.release();
        }
    }
}
