package com.didi.drouter.c;

import com.didi.drouter.store.RouterTables;

import java.util.List;

/**
 * Stand-in for the router library's service request (DRouter.build(Class)): finds the services
 * of a type in the store.
 */
public class ServiceRequest<T> {

    private final Class<T> function;

    private ServiceRequest(Class<T> function) {
        this.function = function;
    }

    public static <T> ServiceRequest<T> build(Class<T> function) {
        return new ServiceRequest<>(function);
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
