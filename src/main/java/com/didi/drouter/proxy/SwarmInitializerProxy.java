/*
 * Router proxy limited to constructing SwarmInitializer objects.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.bralavan.chengxin.fusion.SwarmInitializer;

/**
 * Proxy whose newInstance(Context) builds a new SwarmInitializer on every call.
 */
public class SwarmInitializerProxy implements IRouterProxy {

    /**
     * The Context parameter is unused, and the result is typed only as Object.
     */
    @Override
    public Object newInstance(Context context) {
        return new SwarmInitializer();
    }

    /**
     * Each method call fails with RemoteMethodMatchException, regardless of its arguments.
     */
    @Override
    public Object callMethod(Object argObject, String method, Object[] args) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
}
