/*
 * The base of the POI clients: it holds the context and one RPC factory built from it.
 */
package com.sdk.poibase;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcServiceFactory;

/**
 * Base of the POI clients: makes the RPC services of a host.
 */
public class BaseService {
    private final Context context;
    private final RpcServiceFactory factory;

    public BaseService(Context context) {
        this.context = context;
        factory = new RpcServiceFactory(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Asks the shared factory for a client of the interface bound to the given host; subclasses
     * choose the host.
     */
    protected <T> T createService(Class<T> service, String host) {
        return factory.newRpcService(service, host);
    }
}
