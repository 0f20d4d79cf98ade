package com.didi.dimina.container.bridge;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.module.BaseModule;
import com.didi.dimina.container.module.ModuleHolder;
import com.didi.dimina.container.util.DiminaLog;
import com.didi.dimina.container.util.JsonUtil2;
import com.didi.dimina.webview.FusionEngine;
import com.didi.dimina.webview.bridge.BridgeCallback;
import com.didi.dimina.webview.bridge.BridgeMethod;
import com.didi.dimina.webview.callback.JsCallback;
import com.didi.dimina.webview.callback.JsInterface;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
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

    public static Object dispatch(DMMina mina, JSONObject message, final ResultCallback callback) {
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
        DMConfig.OnBridgeCallbackListener listener = mina.config.callbackConfig.bridgeCallbackListener;
        if (listener != null) {
            listener.onBridgeEvent(DMConfig.OnBridgeCallbackListener.FROM.SERVICE, moduleName, methodName, params, null);
        }
        final ResultCallback answer = listener == null || callback == null ? callback : result -> {
            listener.onBridgeCallback(DMConfig.OnBridgeCallbackListener.FROM.SERVICE,
                    DMConfig.OnBridgeCallbackListener.TYPE.ASYNC, moduleName, methodName, result, null);
            callback.onResult(result);
        };
        BaseModule module = findModule(mina, moduleName);
        if (module == null) {
            DiminaLog.logError("no bridge module " + moduleName);
            return "";
        }
        try {
            for (Method method : module.getClass().getMethods()) {
                if (!answersTo(method, methodName)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 2 && types[0] == JSONObject.class && types[1] == ResultCallback.class) {
                    method.invoke(module, params, answer);
                    return "";
                }
                // The app's modules answer through the web engine's callback shapes; each is
                // handed on to the same result callback.
                if (types.length == 2 && types[0] == JSONObject.class && types[1] == JsCallback.class) {
                    method.invoke(module, params, new JsCallback() {
                        @Override
                        public void onResult(Object result) {
                            if (answer != null) answer.onResult(toJson(result));
                        }

                        // A bound listener (a map's region change, ...) is told again under the
                        // call that bound it, so each notification reaches the page that asked.
                        @Override
                        public void onNotify() {
                            if (answer != null) answer.onResult(null);
                        }
                    });
                    return "";
                }
                if (types.length == 2 && types[0] == JSONObject.class && types[1] == BridgeCallback.class) {
                    method.invoke(module, params, (BridgeCallback) result -> {
                        if (answer != null) answer.onResult(result);
                    });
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

    /** A method answers to its own name, or to the names its bridge annotation gives. */
    private static boolean answersTo(Method method, String name) {
        if (method.getName().equals(name)) {
            return true;
        }
        JsInterface jsInterface = method.getAnnotation(JsInterface.class);
        if (jsInterface != null && Arrays.asList(jsInterface.value()).contains(name)) {
            return true;
        }
        BridgeMethod bridgeMethod = method.getAnnotation(BridgeMethod.class);
        return bridgeMethod != null && bridgeMethod.value().equals(name);
    }

    private static JSONObject toJson(Object result) {
        if (result instanceof JSONObject) {
            return (JSONObject) result;
        }
        JSONObject json = new JSONObject();
        JsonUtil2.putObject(json, "data", result);
        return json;
    }

    public static synchronized BaseModule findModule(DMMina mina, String name) {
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
            // The web engine's modules (DMWebViewBridgeModule) are registered with FusionEngine.
            Class<?> engineModule = FusionEngine.getModule(name);
            if (engineModule != null && BaseModule.class.isAssignableFrom(engineModule)) {
                holder = new ModuleHolder(name, engineModule.asSubclass(BaseModule.class));
            }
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

    /** Lets go of a destroyed mina's modules, which hold the mina (and so their map key). */
    public static synchronized void release(DMMina mina) {
        modulesByMina.remove(mina);
    }
}
