/*
 * Reads int fields and calls int-returning methods by name through reflection, returning a
 * caller-supplied default when anything fails. invokeInt derives a parameter-type list from the
 * argument values, mapping boxed Boolean, Integer and Long to their primitive types. It then looks
 * up a public method with exactly that signature and unboxes the result.
 */
package com.didi.mapbizinterface.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * getField finds public fields, including inherited ones; inst may be null only for a static
     * field. Failures are printed and the default is returned.
     */
    public static int getPublicInt(Class<?> cls, Object inst, String fieldName, int defaultValue) {
        try {
            return cls.getField(fieldName).getInt(inst);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * getDeclaredField finds fields of any access level, but only those declared on cls itself,
     * not on superclasses. Failures return the default without printing.
     */
    public static int getDeclaredInt(Class<?> cls, Object inst, String fieldName, int defaultValue) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(inst);
        } catch (Exception e) {
        }
        return defaultValue;
    }


    /**
     * Returns null when there are no arguments, and findMethod turns that into an empty array. For
     * example, (true, 5, "x", null) gives [boolean, int, String, Object]. Other wrappers such as
     * Double keep their boxed class, and a null argument only matches a parameter declared as
     * Object.
     */
    private static Class<?>[] toClassArray(Object... sample) {
        if (sample == null || sample.length <= 0) {
            return null;
        }
        int len = sample.length;
        Class<?>[] paramType = new Class[sample.length];
        if (len > 0) {
            for (int i = 0; i != len; ++i) {
                if (null != sample[i]) {
                    Class<?> paramCls = sample[i].getClass();
                    if (paramCls == Boolean.class) {
                        paramType[i] = boolean.class;
                    } else if (paramCls == Integer.class) {
                        paramType[i] = int.class;
                    } else if (paramCls == Long.class) {
                        paramType[i] = long.class;
                    } else {
                        paramType[i] = paramCls;
                    }
                } else {
                    paramType[i] = Object.class;
                }
            }
        }
        return paramType;
    }

    private static Method findMethod(Class<?> cls, String methodName, Object... sample) {
        Method mtd = null;
        try {
            Class<?>[] paramType = toClassArray(sample);
            // getMethod needs an exact public signature match, so a method declared with a
            // supertype parameter or with Integer instead of int is not found, and null is
            // returned.
            mtd = cls.getMethod(methodName, paramType == null ? new Class[0] : paramType);
        } catch (Exception e) {
        }
        return mtd;
    }

    /**
     * Returns defaultValue when the method is missing or throws, or when its result is not an
     * Integer; a null result fails at unboxing, and that is caught too.
     */
    public static int invokeInt(Class<?> cls, Object inst, String methodName, int defaultValue, Object... argus) {
        try {
            Method cancelPopupMtd = findMethod(cls, methodName, argus);
            if (cancelPopupMtd != null) {
                return (Integer) cancelPopupMtd.invoke(inst, argus);
            }
        } catch (Exception e) {
            // ignore
        }
        return defaultValue;
    }
}
