/*
 * Creates and caches one instance per class through its no-argument constructor, private ones
 * included, using a concurrent map plus a lock on the Class object.
 */
package com.didi.payment.thirdpay.util;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

public class SingletonFactory {

    private static final ConcurrentHashMap<Class<?>, Object> instances = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> clazz) {
        T instance = (T) instances.get(clazz);
        if (instance != null) {
            return instance;
        } else {
            synchronized (clazz) {
                // The second lookup under the lock keeps two threads that both missed the first
                // lookup from each building an instance.
                instance = (T) instances.get(clazz);
                if (instance != null) {
                    return instance;
                } else {
                    try {
                        Constructor<T> constructor = clazz.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        instance = constructor.newInstance();
                        instances.put(clazz, instance);
                        return instance;
                    } catch (Exception e) {
                        // On any reflection failure, null is returned and nothing is cached, so
                        // the next call tries again.
                        return null;
                    }
                }
            }
        }
    }

}
