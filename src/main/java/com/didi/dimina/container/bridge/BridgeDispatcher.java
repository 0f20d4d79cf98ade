package com.didi.dimina.container.bridge;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.module.BaseModule;
import com.didi.dimina.container.module.ModuleHolder;
import com.didi.dimina.container.util.DiminaLog;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Calls a native bridge module for a message from a page or the app service. The message data
 * names the module and method and carries the params; the module is built once per mina, from
 * the mina's own registry first, then the SDK-wide one. A method taking (JSONObject) answers
 * synchronously with its return value; one taking (JSONObject, ResultCallback) answers through
 * the callback.
 */
public class BridgeDispatcher {

    public interface ResultCallback {
        void onResult(JSONObject result);
    }

    private static final Map<DMMina, Map<String, BaseModule>> modulesByMina = new WeakHashMap<>();

    public static Object dispatch(DMMina mina, JSONObject message, ResultCallback callback) {
        JSONObject data = message.optJSONObject("data");
        if (data == null) {
            DiminaLog.logError("bridge message without data: " + message);
            return "";
        }
        String moduleName = data.optString("module");
        String methodName = data.optString("method");
        JSONObject params = data.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        BaseModule module = findModule(mina, moduleName);
        if (module == null) {
            DiminaLog.logError("no bridge module " + moduleName);
            return "";
        }
        try {
            for (Method method : module.getClass().getMethods()) {
                if (!method.getName().equals(methodName)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 2 && types[0] == JSONObject.class && types[1] == ResultCallback.class) {
                    method.invoke(module, params, callback);
                    return "";
                }
                if (types.length == 1 && types[0] == JSONObject.class) {
                    Object result = method.invoke(module, params);
                    return result == null ? "" : result;
                }
            }
        } catch (Exception e) {
            DiminaLog.logError("bridge call " + moduleName + "." + methodName + " failed, " + e);
            return "";
        }
        DiminaLog.logError("no bridge method " + moduleName + "." + methodName);
        return "";
    }

    private static synchronized BaseModule findModule(DMMina mina, String name) {
        Map<String, BaseModule> modules = modulesByMina.get(mina);
        if (modules == null) {
            modules = new HashMap<>();
            modulesByMina.put(mina, modules);
        }
        BaseModule module = modules.get(name);
        if (module != null) {
            return module;
        }
        ModuleHolder holder = null;
        for (ModuleHolder h : mina.config.bridgeRegistry.bridgeModules) {
            if (h.name.equals(name)) {
                holder = h;
            }
        }
        if (holder == null) {
            holder = ModuleHolder.get(name);
        }
        if (holder == null) {
            return null;
        }
        try {
            module = holder.moduleClass.getConstructor(DMMina.class).newInstance(mina);
        } catch (Exception e) {
            DiminaLog.logError("create bridge module " + name + " failed, " + e);
            return null;
        }
        modules.put(name, module);
        return module;
    }
}
