/*
 * Process-wide singleton, created in a static initializer, that finds service implementations
 * through the SPI ServiceLoader. It caches the first implementation found for each interface in a
 * ConcurrentHashMap.
 */
package com.didi.sdk.push;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ServiceLocator {

    private static ServiceLocator instance;

    private Map<Class, Object> serviceCache;

    static {
        instance = new ServiceLocator();
    }

    private ServiceLocator() {
        this.serviceCache = new ConcurrentHashMap<Class, Object>();
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    /**
     * 获取对应的服务
     *
     * @return 返回服务对象，如果未注册，则返回null
     */
    public <S> S getService(Class<S> service) {
        // When nothing is registered, nothing is cached and null is returned. The loader is
        // therefore consulted again on every later call until an implementation appears.
        Object instance = this.serviceCache.get(service);
        if (instance == null) {
            Iterator<S> iterator = ServiceLoader.load(service).iterator();
            if (iterator.hasNext()) {
                instance = iterator.next();
                this.serviceCache.put(service, instance);
            }
        }

        return (S) instance;
    }
}
