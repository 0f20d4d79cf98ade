/*
 * Owns one Hummer JS context and the page loaded into it, and mediates between native hosts and
 * that page. The constructor creates the context on the given layout and registers bridges,
 * built-in components and any configured implementation registry, so data can be injected before
 * loading. evaluateJs runs a bundle, takes the resulting page, binds a notify listener that
 * arrived too early, calls the loaded callback and then the page's didCreated, and reports
 * timings. Native lifecycle calls are forwarded to page functions, but only while a page exists.
 */
package com.didi.payment.hummer.c;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.a.NativeFunction;
import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.render.style.HummerLayout;
import com.didi.payment.base.lifecycle.LifecycleListener;
import com.didi.payment.base.router.impl.RouterFactory;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.HummerConfig;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class HummerManager implements LifecycleListener {

    private Context context;
    private HummerLayout layout;

    /**
     * Null until evaluateJs produces a page; every page call below is skipped while it is null.
     */
    private ScriptObject jsPage;
    /**
     * Public so hosts can release it; the view does so when detached.
     */
    public HummerContext jsContext;

    private BridgeRegistry bridgeRegistry;
    /**
     * Stays set after being bound, so a later evaluateJs that yields a page binds it again.
     */
    private NotifyListener pendingNotifyListener;

    public HummerManager(Context context, HummerLayout layout) {
        this.context = context;
        this.layout = layout;
        PayLog.logInfo("HummerBase", "UPHMManager", "create UPHMManager");
        initContext();
    }

    private void initContext() {
        PayLog.logInfo("HummerBase", "UPHMManager", "init Hummer Context");
        // The layout becomes the page's render root; the namespace string is passed to the factory
        // as given.
        jsContext = com.didi.hummer.HummerContextFactory.create(layout, "hummer_namespace_fin_cashier");
        bridgeRegistry = new BridgeRegistry(context);
        bridgeRegistry.registerBridges(jsContext);
        com.didi.hummer.f.BuiltinComponentRegister.register(jsContext);

        //hummer impl registry
        if (HummerConfig.getInstance().implRegistry != null) {
            HummerConfig.getInstance().implRegistry.register(jsContext);
        }
    }

    /**
     * 设置Router
     */
    public void setRouterFactory(RouterFactory projectProvider) {
        if (bridgeRegistry != null && bridgeRegistry.router != null) {
            // Replaces the factory on the PageRouter built in registerBridges.
            bridgeRegistry.router.router = projectProvider;
        }
    }

    /**
     * 注入js下行数据
     */
    public void injectData(Map<String, Object> data) {
        if (jsContext != null) {
            PayLog.logInfo("HummerBase", "UPHMManager",
                    "inject data, set __UP_PDATA = " + new Gson().toJson(data));
            // Example: {didipayChannelId: "c1"} gains trafficSourceChannelId: "c1"; an empty or
            // non-string channel id leaves the map as it was. The caller's own map is changed.
            if (data.containsKey("didipayChannelId") && data.get("didipayChannelId") instanceof String) {
                String didipayChannelId = (String) data.get("didipayChannelId");
                if (!TextUtils.isEmpty(didipayChannelId)) {
                    data.put("trafficSourceChannelId", data.get("didipayChannelId"));
                }
            }
            jsContext.globalObject.set("__UP_PDATA", data);
        } else {
            PayLog.logError("HummerBase", "UPHMManager", "inject data failed, hmJSContext not valid.");
            TrackerHolder.getInstance().track("hummer_error",
                    "inject data failed, hmJSContext not valid.", "").report();
        }
    }

    /**
     * 注入js上行数据
     */
    public void injectNotifyCallback(NotifyListener notifyListener) {
        // Without a context the listener is dropped, not kept as pending.
        if (jsContext == null) {
            PayLog.logWarn("HummerBase", "UPHMManager",
                    "inject notify callback failed, hmJSContext not valid.");
            TrackerHolder.getInstance().track("hummer_error",
                    "inject notify callback failed, hmJSContext not valid.", "").report();
            return;
        }
        if (jsPage == null) {
            // Kept, and bound by evaluateJs once the page exists.
            pendingNotifyListener = notifyListener;
            PayLog.logWarn("HummerBase", "UPHMManager",
                    "inject notify callback failed, jsPage is null.");
            TrackerHolder.getInstance().track("hummer_error",
                    "inject notify callback failed, jsPage is null.", "").report();
            return;
        }
        // notifyCaller is registered on the page object, so the page calls it as one of its own
        // functions.
        jsContext.registerFunction(jsPage, "notifyCaller", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                //convert args[0] to JSONObject
                if (notifyListener != null) {
                    JSONObject data = null;
                    try {
                        // A non-object argument, or none at all, throws here; the error is
                        // tracked, data stays null, and the listener is still called with null.
                        data = new JSONObject((Map)args[0]);
                    } catch (Exception e) {
                        PayLog.logException("HummerBase", "UPHMManager",
                                "parse notify params error.", e);
                        TrackerHolder.getInstance().track("hummer_error", "Convert JSValue error", "")
                                .exception(e).report();
                    }
                    // Listener errors are caught so they never propagate back into the JS call.
                    try {
                        notifyListener.onNotify(data);
                    } catch (Exception e) {
                        PayLog.logException("HummerBase", "UPHMManager",
                                "invoke notify callback error.", e);
                        TrackerHolder.getInstance().track("hummer_error", "Invoke callback error", "")
                                .exception(e).report();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Expects jsContext to be non-null, as the constructor leaves it. Three phases are timed
     * separately; the total also covers logging.
     */
    public void evaluateJs(String bundleUrl, final EvaluateCallback evaluateCallback) {
        long startMillis = System.currentTimeMillis();
        long evaluateCost = 0L;
        long callbackCost = 0L;
        long didCreatedCost = 0L;
        long start = 0L;
        start = System.currentTimeMillis();

        PayLog.logInfo("HummerBase", "UPHMManager", "evaluateJs...");
        jsContext.evaluateJavaScript(bundleUrl);
        // Success is judged by whether the context produced a page after evaluation.
        jsPage = jsContext.jsPage;

        evaluateCost = System.currentTimeMillis() - start;

        if (jsPage != null) {
            // Bound before onLoaded and didCreated, so an early listener such as the activity's
            // catches notifications sent while the page initialises.
            if (pendingNotifyListener != null) {
                injectNotifyCallback(pendingNotifyListener);
            }
            start = System.currentTimeMillis();
            if (evaluateCallback != null) {
                evaluateCallback.onLoaded(jsPage);
            }
            callbackCost = System.currentTimeMillis() - start;

            start = System.currentTimeMillis();
            // didCreated runs after onLoaded, so functions the callback registers, such as
            // UPHMBaseView's notify listener, already exist when the page starts.
            invokeDidCreated();
            didCreatedCost = System.currentTimeMillis() - start;
        } else {
            PayLog.logError("HummerBase", "UPHMManager", "create jsPage failed.");

            start = System.currentTimeMillis();
            // On failure didCreated is not called and jsPage stays null, so later lifecycle calls
            // do nothing.
            if (evaluateCallback != null) {
                evaluateCallback.onFailed();
            }
            callbackCost = System.currentTimeMillis() - start;

            TrackerHolder.getInstance().track("hummer_error", "evaluate js error.", "")
                    .param("jsEngine", Integer.valueOf(HummerConfig.getInstance().jsEngine)).report();
        }
        // Example: evaluate 120 ms, callback 5 ms and didCreated 30 ms give a total of at least
        // 155 ms, the rest being logging and timer reads.
        long totalCost = System.currentTimeMillis() - startMillis;
        PayLog.logInfo("HummerBase", "UPHMManager",
                "evaluateJs completed, total cost:" + totalCost + "ms. detail: evaluate:" + evaluateCost + "ms, callback:" + callbackCost + "ms, didCreated:" + didCreatedCost + "ms.");
        TrackerHolder.getInstance().module("hummer_base").event("evaluateCost")
                .param("jsEngine", Integer.valueOf(HummerConfig.getInstance().jsEngine))
                .param("success", jsPage != null)
                .param("evaluate", Long.valueOf(evaluateCost))
                .param("callback", Long.valueOf(callbackCost))
                .param("didCreated", Long.valueOf(didCreatedCost))
                .param("totalCost", Long.valueOf(totalCost))
                .report();
    }

    /**
     * Public and not guarded against repeats; each call while a page exists invokes didCreated
     * again.
     */
    public void invokeDidCreated() {
        if (jsPage != null) {
            PayLog.logInfo("HummerBase", "UPHMManager", "invoke didCreated...");
            jsPage.callFunction("didCreated");
        }
    }

    /**
     * Each lifecycle hook forwards to a page function, onStart to willAppear and likewise below;
     * before a page loads, or after a failed load, they do nothing.
     */
    @Override
    public void onStart() {
        if (jsPage != null) {
            PayLog.logInfo("HummerBase", "UPHMManager", "invoke willAppear...");
            jsPage.callFunction("willAppear");
        }
    }

    @Override
    public void onStop() {
        if (jsPage != null) {
            PayLog.logInfo("HummerBase", "UPHMManager", "invoke didDisappear...");
            jsPage.callFunction("didDisappear");
        }
    }

    @Override
    public void onPause() {
        if (jsPage != null) {
            PayLog.logInfo("HummerBase", "UPHMManager", "invoke willDisappear...");
            jsPage.callFunction("willDisappear");
        }
    }

    @Override
    public void onResume() {
        if (jsPage != null) {
            PayLog.logInfo("HummerBase", "UPHMManager", "invoke didAppear...");
            jsPage.callFunction("didAppear");
        }
    }

    @Override
    public void onDestroy() {
        if (jsPage != null) {
            PayLog.logInfo("HummerBase", "UPHMManager", "invoke didComplete...");
            jsPage.callFunction("didComplete");
        }
    }

    /**
     * onLoaded receives the new page after any pending listener is bound and before didCreated;
     * onFailed runs when no page was produced.
     */
    public interface EvaluateCallback {
        void onLoaded(ScriptObject jsPage);
        void onFailed();
    }
}
