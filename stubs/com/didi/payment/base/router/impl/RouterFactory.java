package com.didi.payment.base.router.impl;

/** Stand-in for the pay base library's router factory: gives the router for a URL. */
public interface RouterFactory {
    Router createRouter(String url);
}
