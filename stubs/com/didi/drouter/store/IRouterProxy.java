package com.didi.drouter.store;

import android.content.Context;

/**
 * Stand-in for the router library's proxy type, which the generated proxies in
 * com.didi.drouter.proxy implement: a(Context) builds the service, a(obj, method, args) calls a
 * method by name.
 */
public interface IRouterProxy {

    Object a(Context context);

    Object a(Object argObject, String method, Object[] args) throws Exception;
}
