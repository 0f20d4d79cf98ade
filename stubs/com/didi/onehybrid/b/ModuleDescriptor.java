package com.didi.onehybrid.b;

import com.didi.onehybrid.bridge.JsInterface;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Stand-in for the web engine's module descriptor (com.didi.onehybrid, not served): a registered
 * module class and the methods it exports by name.
 */
public class ModuleDescriptor {
    public final String name;
    public final Class<?> moduleClass;

    public ModuleDescriptor(String name, Class<?> moduleClass) {
        this.name = name;
        this.moduleClass = moduleClass;
    }

    /** The public method exported under the given name, or null. */
    public Method getMethod(String name) {
        for (Method method : moduleClass.getMethods()) {
            if (names(method) != null && Arrays.asList(names(method)).contains(name)) {
                return method;
            }
        }
        return null;
    }

    private static String[] names(Method method) {
        ExportedMethod old = method.getAnnotation(ExportedMethod.class);
        if (old != null) return old.names();
        BridgeMethod bridgeMethod = method.getAnnotation(BridgeMethod.class);
        if (bridgeMethod != null) return bridgeMethod.value();
        JsInterface jsInterface = method.getAnnotation(JsInterface.class);
        return jsInterface == null ? null : jsInterface.value();
    }
}
