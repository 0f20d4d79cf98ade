package com.didi.drouter.store;

import android.content.Context;

/**
 * Stand-in for the router library's proxy type, which the generated proxies in
 * com.didi.drouter.proxy implement: newInstance(Context) builds the service,
 * callMethod(obj, method, args) calls a method by name.
 */
public interface IRouterProxy {

    Object newInstance(Context context);

    Object callMethod(Object argObject, String method, Object[] args) throws Exception;
}
