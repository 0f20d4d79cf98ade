package com.didi.sdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's singleton holder (obfuscated name p; not served): one instance per
 * class, made on first use through its no-argument constructor.
 */
public class p {

    private static final Map<Class<?>, Object> instances = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T a(Class<T> cls) {
        Object instance = instances.get(cls);
        if (instance == null) {
            try {
                java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + cls.getName(), e);
            }
            instances.put(cls, instance);
        }
        return (T) instance;
    }
}
