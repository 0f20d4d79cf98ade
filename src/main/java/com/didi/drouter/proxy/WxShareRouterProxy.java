/*
 * Router proxy that constructs WxShareRouter objects and supports no method calls.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.bralavan.chengxin.wechat.WxShareRouter;

/**
 * Proxy whose newInstance(Context) builds a new WxShareRouter on every call.
 */
public class WxShareRouterProxy implements IRouterProxy {

    /**
     * The Context goes unused, and callers receive the router as a plain Object.
     */
    @Override
    public Object newInstance(Context context) {
        return new WxShareRouter();
    }

    /**
     * Always throws RemoteMethodMatchException, whatever the target or the arguments.
     */
    @Override
    public Object callMethod(Object argObject, String method, Object[] args) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
}
