// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): the invoker that binds a script class to a
// native component (creates instances, forwards method calls by name).
package com.didi.hummer.render.component.a;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.ScriptObject;

import java.util.HashMap;
import java.util.Map;

public abstract class ComponentInvoker {
    /** The script context the invoker works in. */
    protected HummerContext hummerContext;
    /** The components created in that context, by script object id. */
    protected final Registry instances = new Registry();

    /** The script class name. */
    public abstract String getName();

    protected abstract Object createInstance(ScriptObject jsValue, Object[] args);

    protected abstract Object invoke(Object component, String method, Object[] args);

    public static class Registry {
        private final Map<Long, Object> objects = new HashMap<>();

        public Object get(long id) {
            return objects.get(id);
        }
    }
}
