package com.didi.drouter.c;

import com.didi.drouter.store.RouterStore;

import java.util.List;

/**
 * Stand-in for the router library's service request (DRouter.build(Class)): finds the services
 * of a type in the store.
 */
public class m<T> {

    private final Class<T> function;

    private m(Class<T> function) {
        this.function = function;
    }

    public static <T> m<T> a(Class<T> function) {
        return new m<>(function);
    }

    public List<T> getAllService() {
        RouterStore.load("host");
        return RouterStore.getServices(function, null);
    }

    public T getService() {
        List<T> all = getAllService();
        return all.isEmpty() ? null : all.get(0);
    }
}
