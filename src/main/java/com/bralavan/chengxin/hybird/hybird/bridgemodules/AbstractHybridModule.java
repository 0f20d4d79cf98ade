/*
 * Base for bridge modules. It lets one module call a method that any other module exports under a
 * script-facing name, and it gives every module an activity and a HybridWebCallback view of its
 * container. A name lookup checks a static cache first, then scans the bridge's registered module
 * descriptors. Both paths end in the reflective invoke, which picks the call shape from the
 * target's parameter types and gets the target instance from the web view. Replies go through
 * invokeCallback, which reports the page URL, method and output to the monitor before calling
 * back.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.didi.onehybrid.HybridModule;
import com.didi.onehybrid.b.ModuleDescriptor;
import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.b.JavascriptBridge;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.bralavan.chengxin.hybird.hybird.FileChooser;
import com.bralavan.chengxin.hybird.hybird.FileChooserHandler;
import com.bralavan.chengxin.hybird.hybird.FileChooserLauncher;
import com.bralavan.chengxin.hybird.hybird.HybridWebCallback;
import com.bralavan.chengxin.monitor.MonitorManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class AbstractHybridModule extends HybridModule {
    private final Activity mActivity;
    private final HybridWebCallback mHybridContainer;
    /**
     * Static caches keyed by the script-facing name and shared by every module instance. Each
     * successful scan adds one entry to both maps, so a name resolved once skips the scan on later
     * calls.
     */
    private static final Map<String, Method> EXPORTED_INTERFACES = new ConcurrentHashMap<String, Method>();
    private static final Map<String, Class<?>> EXPORTED_MODULES = new ConcurrentHashMap<String, Class<?>>();

    public AbstractHybridModule(BridgeContext container) {
        super(container);
        mActivity = container.getActivity();
        // Resolved once at construction. Every later lookup of the web view, module instances and
        // page URL goes through this value.
        mHybridContainer = asHybridContainer(container);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public HybridWebCallback getHybridContainer() {
        return mHybridContainer;
    }

    protected final <T extends HybridModule> T require(Class<T> module) {
        // Gets the module instance from the current web view. The cast to T is unchecked.
        return (T) mHybridContainer.getWebView().getModule(module);
    }

    /**
     * 以javascript_name调用方式
     */
    protected final Object invoke(String methodName, JSONObject params, CallbackFunction callback) {
        // Both maps must hold the name, because the scan below fills them together.
        if (EXPORTED_INTERFACES.containsKey(methodName) && EXPORTED_MODULES.containsKey(methodName)) {
            return invoke(EXPORTED_MODULES.get(methodName), EXPORTED_INTERFACES.get(methodName), params, callback);
        }

        // 匹配其他module, 支持在父类定义的方法
        for (Map.Entry<String, ModuleDescriptor> container : JavascriptBridge.MODULES.entrySet()) {
            final ModuleDescriptor module = container.getValue();
            // A method counts as a match only if the name also appears in its ExportedMethod
            // names. The first module that passes both checks is cached and called.
            final Method method = module.getMethod(methodName);
            if (method == null) continue;
            final ExportedMethod annotation = method.getAnnotation(ExportedMethod.class);
            if (annotation != null && Arrays.asList(annotation.names()).contains(methodName)) {
                final Class<?> cls = module.moduleClass;
                EXPORTED_INTERFACES.put(methodName, method);
                EXPORTED_MODULES.put(methodName, cls);
                return invoke(cls, method, params, callback);
            }
        }
        // No registered module exports the name, so the caller gets null. This is the same value a
        // failed call or a void method returns.
        return null;
    }

    protected final Object invoke(Class<?> module, Method method, JSONObject params, CallbackFunction callback) {
        final Object instance = mHybridContainer.getWebView().getModule(module);
        // The call shape comes from the parameter types alone: none, a single JSONObject, a single
        // CallbackFunction, or exactly JSONObject then CallbackFunction. For example, callHandler
        // takes (String, JSONObject, CallbackFunction). Its length of 3 reaches the
        // NoSuchMethodException, and the call returns null.
        final Class<?>[] params2 = method.getParameterTypes();
        try {
            if (params2 == null || params2.length == 0) {
                return method.invoke(instance);
            }
            if (params2.length == 1) {
                if (JSONObject.class.equals(params2[0])) {
                    return method.invoke(instance, params);
                }
                if (CallbackFunction.class.equals(params2[0])) {
                    return method.invoke(instance, callback);
                }
            }
            if (params2.length != 2) {
                throw new NoSuchMethodException(method.toString());
            }
            if (!JSONObject.class.equals(params2[0]) || !CallbackFunction.class.equals(params2[1])) {
                throw new NoSuchMethodException(method.toString());
            }
            return method.invoke(instance, params, callback);
        } catch (Throwable t) {
            // 调用失败时返回null
            Log.e("AbstractHybridModule", "invoke " + method + " failed", t);
        }
        // Reached after any failure: NoSuchMethodException, reflection errors, or an exception
        // thrown by the target, which arrives wrapped. Each one is logged and swallowed.
        return null;
    }

    /**
     * Checks the container itself, then its activity, then its UI handler, and takes the first
     * that already implements HybridWebCallback. Only when none does is the container wrapped in
     * an adapter.
     */
    private static final HybridWebCallback asHybridContainer(BridgeContext container) {
        if (container instanceof HybridWebCallback) return (HybridWebCallback) container;
        if (container.getActivity() instanceof HybridWebCallback) return (HybridWebCallback) container.getActivity();
        if (container.getUpdateUIHandler() instanceof HybridWebCallback) return (HybridWebCallback) container.getUpdateUIHandler();
        return new ContainerAdapter(container);
    }

    /**
     * Minimal HybridWebCallback over a BridgeContext. Activity, web view and UI handler are read
     * from the host. Page and navigation callbacks take no action, and shouldOverrideUrl always
     * returns false.
     */
    private static final class ContainerAdapter implements FileChooserLauncher, HybridWebCallback {

        final BridgeContext host;

        public ContainerAdapter(BridgeContext container) {
            host = container;
        }

        @Override
        public FileChooserHandler getChooserHandler() {
            // Builds a new handler on every call, with this adapter as its launcher.
            return new FileChooserHandler(getWebView(), this);
        }

        @Override
        public Activity getActivity() {
            return host.getActivity();
        }

        @Override
        public FusionWebView getWebView() {
            return host.getWebView();
        }

        @Override
        public UpdateUIHandler getUpdateUIHandler() {
            return host.getUpdateUIHandler();
        }

        @Override
        public void hideErrorView(String url) {
        }

        @Override
        public void launchChooser(WebView web, ValueCallback<Uri[]> callback, FileChooser chooser) {
        }

        @Override
        public boolean shouldOverrideUrl(String url) {
            return false;
        }

        @Override
        public void onProgressChanged(WebView web, int progress) {
        }

        @Override
        public void showErrorView(String url, int errorCode, String description) {
        }

        @Override
        public void onLoadingStateChanged(boolean loading) {
        }

        @Override
        public void onPageFinished(String url) {
        }

        @Override
        public void onPageVisibilityChanged(boolean visibility) {
        }

        @Override
        public void onPageTitleChanged(String title) {
        }

        @Override
        public void onNavigationStateChanged(boolean navigable) {
        }
    }

    protected void checkBridgeInput(String method, JSONObject input) {
        MonitorManager.getInstance().exceptionReporter.reportWeChatBridge(getWebViewUrl(), method, input);
    }

    protected void invokeCallback(String method, CallbackFunction callback, Map<String, Object> output) {
        // A null map becomes an empty JSONObject, so the callback still receives an object.
        invokeCallback(method, callback, output == null ? new JSONObject() : new JSONObject(output));
    }

    protected void invokeCallback(String method, CallbackFunction callback, JSONObject output) {
        if (callback != null) {
            // The output is reported before the callback runs. With a null callback, neither
            // happens.
            MonitorManager.getInstance().exceptionReporter.reportBridgeOutput(getWebViewUrl(),method, output);

            callback.onCallBack(output);
        }
    }

    private String getWebViewUrl() {
        if (getHybridContainer().getWebView() != null) {
            return getHybridContainer().getWebView().getUrl();
        }
        // Returns an empty string when the container has no web view, so reporting always gets a
        // non-null URL.
        return "";
    }


}
