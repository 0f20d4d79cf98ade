package com.didi.drouter.service;

import com.didi.drouter.store.RouterTables;

import java.util.List;

/**
 * Stand-in for the router library's service request (DRouter.build(Class)): finds the services
 * of a type in the store.
 */
public class ServiceLoader<T> {

    private final Class<T> function;

    private ServiceLoader(Class<T> function) {
        this.function = function;
    }

    public static <T> ServiceLoader<T> build(Class<T> function) {
        return new ServiceLoader<>(function);
    }

    public List<T> getAllService() {
        RouterTables.load("host");
        return RouterTables.getServices(function, null);
    }

    public T getService() {
        List<T> all = getAllService();
        return all.isEmpty() ? null : all.get(0);
    }
}
