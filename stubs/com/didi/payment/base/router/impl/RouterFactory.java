package com.didi.payment.base.router.impl;

/**
 * Stand-in for the pay base library's router factory: a router that gives each URL it routes the
 * handler of the router made for that URL.
 */
public abstract class RouterFactory extends Router {
    public abstract Router createRouter(String url);

    @Override
    public RouterPage route(String url) {
        return new RouterPage(createRouter(url).handler, url);
    }
}
