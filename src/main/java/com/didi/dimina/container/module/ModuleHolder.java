/*
 * Maps the name pages use for a bridge module to its module class, in one process-wide registry
 * shared by all minas. register fills the registry and get looks a name up. Reaching a mina's live
 * module goes through BridgeDispatcher by name, not through the stored class.
 */
package com.didi.dimina.container.module;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.BridgeDispatcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A bridge module class under the name pages call it by; the static registry holds the modules
 * registered for every mina.
 */
public class ModuleHolder {

    private static final Map<String, ModuleHolder> registry = new ConcurrentHashMap<>();

    public final String name;
    public final Class<? extends BaseModule> moduleClass;

    public ModuleHolder(String name, Class<? extends BaseModule> moduleClass) {
        this.name = name;
        this.moduleClass = moduleClass;
    }

    /**
     * Registering a name again replaces the earlier holder, so the last class registered under a
     * name wins.
     */
    public static void register(String name, Class<? extends BaseModule> clz) {
        registry.put(name, new ModuleHolder(name, clz));
    }

    /** The mina's instance of this module, the one its bridge calls reach. */
    public BaseModule getInstance(DMMina mina) {
        return BridgeDispatcher.findModule(mina, name);
    }

    /**
     * Null for a name that was never registered.
     */
    public static ModuleHolder get(String name) {
        return registry.get(name);
    }
}
