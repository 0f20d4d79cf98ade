/*
 * Router proxy that supplies GlideImageService objects without supporting method dispatch.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.bralavan.chengxin.utils.glide.GlideImageService;

/**
 * Proxy whose newInstance(Context) builds a new GlideImageService on every call.
 */
public class GlideImageServiceProxy implements IRouterProxy {

    /**
     * Ignores the Context, and callers receive a plain Object that they must cast.
     */
    @Override
    public Object newInstance(Context context) {
        return new GlideImageService();
    }

    /**
     * Every call ends in RemoteMethodMatchException, whatever the target, method name or
     * arguments.
     */
    @Override
    public Object callMethod(Object argObject, String method, Object[] args) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
}
