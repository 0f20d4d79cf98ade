package com.didi.payment.base.router.impl;

/**
 * Stand-in for the pay base library's router provider: a URL naming a Hummer page goes to the
 * Hummer handler, every other URL to the web handler.
 */
public abstract class RouterProvider extends RouterFactory {
    protected abstract RouteHandler createWebHandler();

    protected abstract RouteHandler createHummerHandler();

    protected RouteHandler createHandler(String url) {
        if (url != null && url.contains("hummer")) {
            return createHummerHandler();
        }
        return createWebHandler();
    }

    @Override
    public Router createRouter(String url) {
        return new Router(createHandler(url));
    }

    public PayRouter create(String url) {
        return new PayRouter(createHandler(url));
    }
}
