// Stand-in for the SDK's reflection helper (com.didi.sdk.util, not served): only the members the code calls.
package com.didi.sdk.util;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {

    private static final Map<Class<?>, Object> singletons = new HashMap<>();

    /**
     * One instance per class, made through its no-argument constructor (private ones too) on the
     * first call.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getSingleton(Class<T> clazz) {
        Object instance = singletons.get(clazz);
        if (instance == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            singletons.put(clazz, instance);
        }
        return (T) instance;
    }

    /** The same single instance as getSingleton. */
    public static <T> T getInstance(Class<T> clazz) {
        return getSingleton(clazz);
    }
}
