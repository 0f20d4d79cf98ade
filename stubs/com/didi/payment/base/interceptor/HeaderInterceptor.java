package com.didi.payment.base.interceptor;

/**
 * Stand-in for the pay base library's header interceptor, named on the pay services; the RPC
 * stand-in sends no extra headers, so it adds nothing.
 */
public class HeaderInterceptor {
}
