/*
 * Router proxy limited to constructing AppInitializer objects.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.bralavan.chengxin.fusion.AppInitializer;

/**
 * Proxy whose newInstance(Context) builds a new AppInitializer on every call.
 */
public class AppInitializerProxy implements IRouterProxy {

    /**
     * The Context parameter is not used, and the result is typed only as Object.
     */
    @Override
    public Object newInstance(Context context) {
        return new AppInitializer();
    }

    /**
     * Every invocation fails with RemoteMethodMatchException, regardless of the method or
     * arguments.
     */
    @Override
    public Object callMethod(Object argObject, String method, Object[] args) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
}
