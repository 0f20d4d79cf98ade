package com.didi.commoninterfacelib;

import com.didichuxing.foundation.service.ServiceLoader;

import java.util.Iterator;

/**
 * Stand-in for the common interface library's service lookup: the app's registered
 * implementations, through the foundation ServiceLoader.
 */
public class ServiceLoaderManager {
    private static final ServiceLoaderManager INSTANCE = new ServiceLoaderManager();

    public static ServiceLoaderManager getInstance() {
        return INSTANCE;
    }

    public <S> Iterator<S> getServices(Class<S> service) {
        return ServiceLoader.load(service).iterator();
    }
}
