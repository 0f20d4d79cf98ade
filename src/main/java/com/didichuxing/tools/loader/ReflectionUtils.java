/*
 * Reflection lookups that start at an instance's runtime class and walk up its superclass chain to
 * find a declared field or method by name, private ones included. The first class that declares
 * the member wins, so a subclass member hides one with the same name in a superclass. The member
 * found is made accessible before it is returned. If no class in the chain declares it, an
 * exception naming the member and the runtime class is thrown.
 */
package com.didichuxing.tools.loader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectionUtils {

    /**
     * 根据属性名称，反射获取类的实例属性
     *
     * @param instance  带获取的实例
     * @param fieldName 属性名称
     * @return 属性实例
     * @throws NoSuchFieldException 不存在时，抛出异常
     */
    public static Field findField(final Object instance, final String fieldName)
            throws NoSuchFieldException {
        // getDeclaredField only sees the current class's own fields, hence the loop up to Object;
        // interfaces are not searched.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                final Field declaredField = clazz.getDeclaredField(fieldName);
                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }
                return declaredField;
            } catch (final NoSuchFieldException ignore) {
            }
        }
        // Reached only after the chain is exhausted; the message names the runtime class, not the
        // class where the search ended.
        throw new NoSuchFieldException("Field " + fieldName + " not found in " + instance.getClass());
    }

    /**
     * 根据方法名称和参数类型，反射获取类的指定方法
     *
     * @param instance       包含方法的类的实例
     * @param name           方法的名称
     * @param parameterTypes 方法参数类型列表
     * @return 方法实例
     * @throws NoSuchMethodException 不存在时，抛出异常
     */
    public static Method findMethod(final Object instance, final String name,
                                    final Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // Parameter types must match the declaration exactly; a supertype of a parameter
                // type does not find the method.
                Method method = clazz.getDeclaredMethod(name, parameterTypes);

                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }

                return method;
            } catch (NoSuchMethodException e) {
            }
        }

        throw new NoSuchMethodException("Method " + name + " with parameters " +
                Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

}
