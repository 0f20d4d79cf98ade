package com.didi.onehybrid.b;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.didi.onehybrid.bridge.CallbackFunction;
import com.didi.onehybrid.container.FusionWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the web engine's JavaScript bridge (com.didi.onehybrid, not served).
 * The page calls window.Fusion.invoke(module, method, argsJsonArray, callbackId), or loads or
 * prompts fusion://invoke?module=..&method=..&args=..&callback_id=..; the arguments fill the
 * method's parameters in order, and a callback parameter gets a callback whose answer runs
 * window.FusionCallback(callbackId, ...results) in the page.
 */
public class JavascriptBridge {
    /** Registered modules by the name pages call them by. */
    public static final Map<String, ModuleDescriptor> MODULES = new ConcurrentHashMap<>();
    public static final String JS_NAME = "Fusion";

    private final FusionWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JavascriptBridge(FusionWebView webView) {
        this.webView = webView;
    }

    public ModuleDescriptor getModule(String moduleName) {
        return moduleName == null ? null : MODULES.get(moduleName);
    }

    /** Runs a script in the page ("javascript:" prefix optional); the page's URL stays. */
    public void executeJavascript(String script) {
        final String code = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(code, null);
        } else {
            mainHandler.post(() -> webView.evaluateJavascript(code, null));
        }
    }

    /**
     * Calls a function the page registers: window[module][method](args); the callback hears what
     * it answers.
     */
    public void invoke(String module, String method, JSONObject args, final com.didi.onehybrid.callback.JsCallback callback) {
        final String code = "(function(m){return m && m[" + JSONObject.quote(method) + "] ? JSON.stringify(m["
                + JSONObject.quote(method) + "](" + args + ")) : null;})(window[" + JSONObject.quote(module) + "])";
        Runnable run = () -> webView.evaluateJavascript(code, value -> {
            if (callback != null) {
                callback.onCallBack(value);
            }
        });
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    /** Sends an event to the page: window.FusionEvent(module, event). */
    public void sendEvent(String module, String event) {
        executeJavascript("window.FusionEvent && window.FusionEvent(" + JSONObject.quote(module) + "," + JSONObject.quote(event) + ")");
    }

    public static boolean isBridgeUrl(String url) {
        return url != null && url.startsWith("fusion://invoke");
    }

    /** Handles a bridge URL; returns the method's result. */
    public Object handleBridgeUrl(String url) {
        Uri uri = Uri.parse(url);
        return call(uri.getQueryParameter("module"), uri.getQueryParameter("method"),
                uri.getQueryParameter("args"), uri.getQueryParameter("callback_id"));
    }

    @JavascriptInterface
    public String invoke(final String module, final String method, final String args, final String callbackId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Object result = call(module, method, args, callbackId);
            return result == null ? null : String.valueOf(result);
        }
        mainHandler.post(() -> call(module, method, args, callbackId));
        return null;
    }

    /** Calls the module method the page named; null when there is none. */
    public Object call(String module, String method, String args, String callbackId) {
        ModuleDescriptor descriptor = getModule(module);
        Method target = descriptor == null ? null : descriptor.getMethod(method);
        if (target == null) {
            return null;
        }
        Object instance = webView.getModule(descriptor.moduleClass);
        JSONArray values = parseArgs(args);
        Class<?>[] types = target.getParameterTypes();
        Object[] params = new Object[types.length];
        int next = 0;
        for (int n = 0; n < types.length; n++) {
            if (types[n].isAssignableFrom(Callback.class)) {
                params[n] = new Callback(callbackId);
                continue;
            }
            Object value = values.opt(next++);
            if (value == JSONObject.NULL) value = null;
            if (value != null && types[n] == String.class) value = String.valueOf(value);
            params[n] = value;
        }
        try {
            return target.invoke(instance, params);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return null;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    private static JSONArray parseArgs(String args) {
        if (args == null || args.trim().isEmpty()) return new JSONArray();
        try {
            String text = args.trim();
            return text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Answers a page's call through window.FusionCallback. */
    final class Callback implements CallbackFunction {
        private final String id;

        Callback(String id) {
            this.id = id;
        }

        @Override
        public void onCallBack(Object... args) {
            if (id == null || id.isEmpty()) return;
            StringBuilder script = new StringBuilder("window.FusionCallback && window.FusionCallback(")
                    .append(JSONObject.quote(id));
            if (args != null) {
                for (Object arg : args) {
                    script.append(',').append(arg instanceof String ? JSONObject.quote((String) arg)
                            : arg == null ? "null" : String.valueOf(arg));
                }
            }
            executeJavascript(script.append(')').toString());
        }
    }
}
