/*
 * Base class for bridge modules that web pages call into. Each module is built from a
 * BridgeContext and keeps its activity and a HybridContainer, so it can reach sibling modules
 * bound to the same web view. Calls can also arrive by name through invoke. It finds the annotated
 * method in a static cache shared by every module, or else by scanning the bridge's registered
 * module descriptors. It then calls the method reflectively with whichever of the JSON argument
 * and callback the method's signature accepts. When the context offers no container of its own, a
 * do-nothing container wraps it, so modules always have one.
 */
package com.bralavan.chengxin.core.hybird.hybird.JSBridgeModule;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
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
import com.bralavan.chengxin.core.hybird.hybird.FileChooserParams;
import com.bralavan.chengxin.core.hybird.hybird.HybridContainer;
import com.bralavan.chengxin.core.hybird.hybird.HybridContext;
import com.bralavan.chengxin.core.hybird.hybird.HybridHost;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class AbstractHybridModule extends HybridModule {

    /**
     * Maps an exported call name to the Method found for it. It is static, so one lookup serves
     * every module instance and web view. It is filled only after a successful scan in
     * invoke(String, …) and is never cleared, so the first match for a name is reused for the life
     * of the process.
     */
    private static final Map<String, Method> EXPORTED_INTERFACES = new ConcurrentHashMap<>();

    /**
     * Paired with EXPORTED_INTERFACES under the same key, it holds the module class that owns the
     * cached Method. That class is used to fetch the live module instance from the web view.
     */
    private static final Map<String, Class<?>> EXPORTED_MODULES = new ConcurrentHashMap<>();
    private final Activity mActivity;
    private final HybridContainer mHybridContainer;

    public AbstractHybridModule(BridgeContext webContainer) {
        super(webContainer);
        mActivity = webContainer.getActivity();
        // Resolved once here, so getHybridContainer never returns null; asHybridContainer sets the
        // order of fallbacks.
        mHybridContainer = asHybridContainer(webContainer);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public HybridContainer getHybridContainer() {
        return mHybridContainer;
    }

    /**
     * Returns the instance of another module registered on the same web view, so delegating
     * modules share that instance's state, such as a stored callback, instead of building new
     * ones. The cast is unchecked, and the class argument decides T.
     */
    protected final <T extends HybridModule> T require(Class<T> cls) {
        return (T) mHybridContainer.getWebView().getModule(cls);
    }

    /**
     * Dispatches by exported name. A cache hit goes straight to the reflective call; otherwise
     * every registered descriptor is scanned. A method counts only if its ExportedMethod
     * annotation lists this exact name, so an unannotated method under that name is skipped.
     * Returns the called method's result, or null when no module exports the name.
     */
    protected final Object invoke(String methodName, JSONObject jsonObject, CallbackFunction callbackFunction) {
        if (EXPORTED_INTERFACES.containsKey(methodName) && EXPORTED_MODULES.containsKey(methodName)) {
            Class<?> moduleCls = EXPORTED_MODULES.get(methodName);
            Method method = EXPORTED_INTERFACES.get(methodName);
            return invoke(moduleCls, method, jsonObject, callbackFunction);
        }
        // The scan follows the MODULES map's iteration order, so when two modules export the same
        // name, the first one found is cached and wins from then on.
        for (Map.Entry<String, ModuleDescriptor> entry : JavascriptBridge.MODULES.entrySet()) {
            ModuleDescriptor moduleAdapter = entry.getValue();
            Method method = moduleAdapter.getMethod(methodName);
            if (method == null) {
                continue;
            }
            ExportedMethod description = method.getAnnotation(ExportedMethod.class);
            if (description == null) {
                continue;
            }
            if (Arrays.asList(description.names()).contains(methodName)) {
                Class<?> moduleCls = moduleAdapter.moduleClass();
                // Both maps are written before the call, so the next call with this name skips the
                // scan.
                EXPORTED_INTERFACES.put(methodName, method);
                EXPORTED_MODULES.put(methodName, moduleCls);
                return invoke(moduleCls, method, jsonObject, callbackFunction);
            }
        }
        return null;
    }

    /**
     * Accepts only four parameter shapes: (), (JSONObject), (CallbackFunction) and (JSONObject,
     * CallbackFunction), and passes only what the method declares; for example, a
     * (CallbackFunction) method gets just the callback. Any other shape, and any exception the
     * method throws, is logged and turned into a null return, the same value a void method yields.
     */
    protected final Object invoke(Class<?> moduleCls, Method method, JSONObject jsonObject, CallbackFunction callbackFunction) {
        // The target is fetched from the web view on each call, so it is the instance bound to
        // this page, not this module.
        Object module = mHybridContainer.getWebView().getModule(moduleCls);
        Class[] paramsType = method.getParameterTypes();
        try {
            if (paramsType == null || paramsType.length == 0) {
                return method.invoke(module);
            }
            if (paramsType.length == 1) {
                if (JSONObject.class.equals(paramsType[0])) {
                    return method.invoke(module, jsonObject);
                } else if (CallbackFunction.class.equals(paramsType[0])) {
                    return method.invoke(module, callbackFunction);
                } else {
                    throw new NoSuchMethodException(method.toString());
                }
            }
            if (paramsType.length == 2) {
                if (JSONObject.class.equals(paramsType[0]) && CallbackFunction.class.equals(paramsType[1])) {
                    return method.invoke(module, jsonObject, callbackFunction);
                } else {
                    throw new NoSuchMethodException(method.toString());
                }
            }
            throw new NoSuchMethodException(method.toString());
        } catch (Throwable ex) {
            Log.e("AbstractHybridModule", "invoke " + method + " failed", ex);
        }
        return null;
    }

    /**
     * Falls back in order: the context itself, then its activity, then its UI handler. Only when
     * none of them is a HybridContainer is the context wrapped in a DefaultHybridContainer.
     */
    private static final HybridContainer asHybridContainer(BridgeContext webContainer) {
        return webContainer instanceof HybridContainer
                ? (HybridContainer) webContainer

                : webContainer.getActivity() instanceof HybridContainer
                ? (HybridContainer) webContainer.getActivity()

                : webContainer.getUpdateUIHandler() instanceof HybridContainer
                ? (HybridContainer) webContainer.getUpdateUIHandler()

                : new DefaultHybridContainer(webContainer);
    }

    /**
     * Minimal container that forwards activity, web view and UI handler to the wrapped context,
     * overrides no URL and ignores every page and UI event. Calls such as onVisibilityChanged or
     * onUrlChanged on it therefore have no effect.
     */
    private static final class DefaultHybridContainer implements HybridHost, HybridContainer {

        final BridgeContext webContainer;

        public DefaultHybridContainer(BridgeContext webContainer) {
            this.webContainer = webContainer;
        }

        @Override
        public HybridContext createHybridContext() {
            return new HybridContext(getWebView(), this);
        }

        @Override
        public Activity getActivity() {
            return webContainer.getActivity();
        }

        @Override
        public FusionWebView getWebView() {
            return webContainer.getWebView();
        }

        @Override
        public UpdateUIHandler getUpdateUIHandler() {
            return webContainer.getUpdateUIHandler();
        }

        @Override
        public boolean shouldOverrideUrl(String url) {
            return false;
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {

        }

        @Override
        public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        }

        @Override
        public void onPageStarted(String url) {

        }

        @Override
        public void onReceivedError(String url, int errorCode, String description) {

        }

        @Override
        public void onVisibilityChanged(boolean isShowTitle) {

        }

        @Override
        public void onPageFinished(String url) {

        }

        @Override
        public void onUrlChanged(String newUrl) {

        }
    }


    /**
     * True only when the activity exists, is not finishing and, on API 17 and later where
     * isDestroyed exists, is not destroyed. A false result is logged with the given module name.
     */
    public boolean isActivityAlive(String moduleName) {
        boolean isAlive = mActivity != null && !mActivity.isFinishing();
        if (isAlive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isAlive = isAlive && !mActivity.isDestroyed();
            }
        }
        if (!isAlive) {
            Log.d("AbstractHybridModule", "moduleName " + moduleName + " callback ignored, because  container activity is finished or destoryed.");
        }
        return isAlive;
    }
}
