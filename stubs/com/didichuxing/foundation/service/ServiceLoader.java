package com.didichuxing.foundation.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the foundation SDK's service loader (not served): one new instance of each
 * implementation the app's generated com.didichuxing.foundation.registry.ServiceRegistry lists for
 * the service, in its order, built by the factory the registry keeps for it (its create); one that
 * cannot be built is skipped.
 */
public class ServiceLoader<S> implements Iterable<S> {
    private final List<S> services = new ArrayList<>();

    private ServiceLoader(Class<S> service) {
        for (Class<? extends S> implementation : implementations(service)) {
            try {
                services.add(service.cast(create().invoke(null, implementation)));
            } catch (Exception e) {
                android.util.Log.w("ServiceLoader", "cannot create " + implementation.getName(), e);
            }
        }
    }

    private static java.lang.reflect.Method create() throws Exception {
        java.lang.reflect.Method create = Class.forName("com.didichuxing.foundation.registry.ServiceRegistry")
                .getDeclaredMethod("create", Class.class);
        create.setAccessible(true);
        return create;
    }

    @SuppressWarnings("unchecked")
    private static <S> Iterable<Class<? extends S>> implementations(Class<S> service) {
        try {
            return (Iterable<Class<? extends S>>) Class.forName("com.didichuxing.foundation.registry.ServiceRegistry")
                    .getMethod("getImplementations", Class.class).invoke(null, service);
        } catch (Exception e) {
            return java.util.Collections.emptyList();
        }
    }

    public static <S> ServiceLoader<S> load(Class<S> service) {
        return new ServiceLoader<>(service);
    }

    /**
     * The first implementation, or null when there is none.
     */
    public S get() {
        return services.isEmpty() ? null : services.get(0);
    }

    @Override
    public Iterator<S> iterator() {
        return services.iterator();
    }
}
