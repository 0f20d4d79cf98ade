/*
 * Process-wide cache of service implementations keyed by their interface class, filled lazily from
 * ServiceLoader on first lookup.
 */
package com.didi.payment.base.util;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
    /**
     * A null service is never stored, so a class with no implementation is looked up through the
     * loader again on every call.
     */
    private Map<Class, Object> services = new ConcurrentHashMap();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return ServiceLocator.ServiceLocatorHolder.INSTANCE;
    }

    public <T> T getService(Class<T> clazz) {
        return this.getService(clazz, null);
    }

    public <T> T getService(Class<T> clazz, String tag) {
        Object service = this.services.get(clazz);
        if (service == null) {
            // Load the first registered implementation and cache it
            Iterator iterator = com.didichuxing.foundation.service.ServiceLoader.load(clazz).iterator();

            if (iterator.hasNext()) {
                service = iterator.next();
                this.services.put(clazz, service);
            }
        }

        // Unchecked cast; the value is whatever object the loader returned for clazz, or null when
        // none was found.
        return (T) service;
    }

    private static class ServiceLocatorHolder {
        public static ServiceLocator INSTANCE = new ServiceLocator();

        private ServiceLocatorHolder() {
        }
    }
}
