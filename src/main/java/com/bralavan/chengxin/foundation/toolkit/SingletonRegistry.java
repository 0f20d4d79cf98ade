/*
 * Creates and caches one instance per class, built by reflection, for the lifetime of the process.
 * getInstance first does a lock-free map read. It then locks on the Class object and checks again,
 * so only one thread builds each instance.
 */
package com.bralavan.chengxin.foundation.toolkit;

import android.app.Application;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单例对象注册改换器
 */
public final class SingletonRegistry {

    private static final Map<Class, Object> instances = new ConcurrentHashMap<>(32);

    public static <T> T getInstance(Class<T> target) {
        Object instance = instances.get(target);
        if (instance != null) {
            return (T) instance;
        }

        synchronized (target) {
            instance = instances.get(target);
            if (instance != null) {
                return (T) instance;
            }

            Exception exception = null;
            String error = null;

            // Classes that implement the package-private ApplicationConstructible marker are first
            // tried with an Application constructor, fed from ContextHolder.
            if (ApplicationConstructible.class.isAssignableFrom(target)) {
                try {
                    Constructor<T> constructor = target.getDeclaredConstructor(Application.class);
                    constructor.setAccessible(true);
                    instance = constructor.newInstance(ContextHolder.getInstance().getApplication());
                } catch (Exception e) {
                    exception = e;
                    error = String.format("检测到类%s声明了AndroidSingleton接口，但使用Application入参构造器失败", target.getSimpleName());
                }
            }
            // Reached when the marker is absent or the Application constructor failed;
            // setAccessible lets a private no-arg constructor be used.
            if (instance == null) {
                try {
                    Constructor<T> constructor = target.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    instance = constructor.newInstance();
                } catch (Exception e) {
                    exception = e;
                    error = String.format("请确保类%s具有无参构造器", target.getSimpleName());
                }
            }
            // If both attempts fail, the message and cause come from the last failure.
            if (instance == null) {
                throw new IllegalArgumentException(error, exception);
            }
            instances.put(target, instance);
            return (T) instance;
        }
    }

    interface ApplicationConstructible {

    }
}
