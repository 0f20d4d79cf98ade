package com.didi.sdk.data;

import com.didi.drouter.api.DRouter;

/**
 * Stand-in for the SDK's data loader (not served): the provider of a data type, as the router
 * registers it; a concrete type that no service stands for is made through its own no-argument
 * constructor. Null when there is neither.
 */
public class DataLoader {

    public static <T> T load(Class<T> type) {
        T service = DRouter.build(type).getService();
        if (service != null || type.isInterface() || java.lang.reflect.Modifier.isAbstract(type.getModifiers())) {
            return service;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
