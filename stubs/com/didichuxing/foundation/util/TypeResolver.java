// Stand-in for the not-served RPC framework's type helper (com.didichuxing.foundation.util):
// getTypeArgument(clazz) is the type argument that clazz gives its generic superclass or interface.
package com.didichuxing.foundation.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeResolver {

    private TypeResolver() {
    }

    public static Type getTypeArgument(Class<?> clazz) {
        Type sup = clazz.getGenericSuperclass();
        if (!(sup instanceof ParameterizedType) && clazz.getGenericInterfaces().length > 0) {
            sup = clazz.getGenericInterfaces()[0];
        }
        if (sup instanceof ParameterizedType) {
            return ((ParameterizedType) sup).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
