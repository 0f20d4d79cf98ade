/*
 * Reflection lookups that walk from the object's runtime class up through each superclass until
 * one class declares the member. They then turn off access checks on it, so private and protected
 * members can be read or called. A null instance fails at getClass.
 */
package com.didi.tools.ultron.loader.checksum;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds a declared field or method on an object's class or any of its superclasses and makes it
 * accessible.
 */
public class ReflectUtil {

    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        // The first class that declares the name wins, so a subclass field hides a superclass
        // field with the same name. Interfaces are never searched.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // Parameter types must match the declaration exactly. For example, asking for
                // Object.class does not find a method declared with a String parameter.
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters "
                + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }
}
