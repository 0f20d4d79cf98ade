package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.bralavan.chengxin.fusion.AppInitializer;

/**
 * Proxy whose a(Context) builds a new AppInitializer on every call.
 */
public class AppInitializerProxy implements IRouterProxy {

    @Override
    public Object a(Context context) {
        return new AppInitializer();
    }

    /**
     * No remote method calls are supported; every such call throws.
     */
    @Override
    public Object a(Object argObject, String method, Object[] args) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
}
