package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.bralavan.chengxin.framework.init.initializers.PushInitializer;

/**
 * Proxy whose newInstance(Context) builds a new PushInitializer on every call.
 */
public class PushInitializerProxy implements IRouterProxy {

    @Override
    public Object newInstance(Context context) {
        return new PushInitializer();
    }

    /**
     * No remote method calls are supported; every such call throws.
     */
    @Override
    public Object callMethod(Object argObject, String method, Object[] args) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
}
