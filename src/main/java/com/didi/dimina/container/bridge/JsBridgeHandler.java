/*
 * Routes bridge messages for one mina between the app-service JS engine, native handlers and page
 * web views. Calls arrive from JS through handleCommand or handleMessage, and from a web view
 * through dispatchToWebView. Each passes through a CallDispatcher hook, then the target part of
 * the command or event picks the destination. That is ddInvokeJS in the engine, BridgeDispatcher
 * for native work, or window._DMMinaJS.ddInvokeNative in a web view. Native results come back as
 * "Native_<caller>" replies with event JSBridgeCallBack. While paused, which is the starting
 * state, all routes do nothing until resume().
 */
package com.didi.dimina.container.bridge;

import android.text.TextUtils;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.debug.CallDispatcher;
import com.didi.dimina.container.debug.CallFrequencyLogger;
import com.didi.dimina.container.jsengine.JSContextData;
import com.didi.dimina.container.jsengine.JsArgs;
import com.didi.dimina.container.jsengine.JSEngine;
import com.didi.dimina.container.monitor.MinaRegistry;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.PageHolder;
import com.didi.dimina.container.ui.webview.DMWebView;
import com.didi.dimina.container.util.Callback;
import com.didi.dimina.container.util.DiminaLog;
import com.didi.dimina.container.util.JsonUtil2;
import com.didi.dimina.container.util.MinaPageUtil;
import com.didi.dimina.container.util.ThreadUtils;

import java.util.LinkedList;

import org.json.JSONObject;

public class JsBridgeHandler {

    private final String appServiceCaller = "AppService";
    private final String webViewCaller = "WebView";
    private final String nativeCaller = "Native";
    private final String callbackCaller = "JSBridgeCallBack";
    private final String webViewBridgeModule = "DMWebViewBridgeModule";
    private final String invokeJsMethod = "ddInvokeJS";
    public final DMMina mina;
    /**
     * Holds tasks queued by runWhenReady before the first flushPendingTasks, which runs them in
     * insertion order.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    private boolean ready = false;
    /**
     * Starts true, so every incoming message is dropped until resume(). Being volatile, a change
     * made on one thread is seen by dispatch paths on other threads.
     */
    private volatile boolean paused = true;
    /**
     * Set by setReadyCallback while paused, and invoked with null on every later resume() call.
     */
    private Callback<Void> readyCallback;

    public JsBridgeHandler(int minaId) {
        mina = MinaRegistry.getMina(minaId);
    }

    public void resume() {
        paused = false;
        if (readyCallback != null) {
            readyCallback.callback(null);
        }
    }

    public Object handleCommand(JSContextData message) {
        return CallDispatcher.dispatch(DiminaSdk.config.callHooks.appServiceHook, message, () -> processCommand(message));
    }

    /**
     * The target is the part after the underscore. For example, "AppService_Native" gives
     * "Native", which calls native code with the AppService caller. The method returns "" unless
     * the native dispatch produces a synchronous result.
     */
    private Object processCommand(JSContextData message) {
        if (paused) {
            return "";
        }
        if (!BridgeMessage.isValidJsMessage(mina.minaId, message)) {
            return "";
        }
        Object result = "";
        String target = extractTarget(message.getString("command"));
        if (TextUtils.equals(target, appServiceCaller)) {
            evaluateInvokeJs(message.toJsonString());
        } else if (TextUtils.equals(target, nativeCaller)) {
            result = callNative(appServiceCaller, message.toJSONObject());
        } else if (TextUtils.equals(target, webViewCaller)) {
            try {
                // getInteger failing, for instance on a missing webViewId, is caught and printed,
                // so the result stays "".
                evaluateOnWebViewId(message.getInteger("webViewId"), message.toJsonString());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }


    public Object handleMessage(JsArgs args) {
        CallFrequencyLogger.countHandleMessage();
        return CallDispatcher.dispatch(DiminaSdk.config.callHooks.appServiceHook, args, () -> processMessage(args));
    }

    /**
     * The arguments are positional: 0 is the bare target name (not "X_Y" form), 1 is the message
     * JSON string, and 2 is the webViewId for the WebView target. For the Native target,
     * validation happens inside callNative.
     */
    private Object processMessage(JsArgs args) {
        if (paused) {
            return "";
        }
        Object result = "";
        String target = args.getString(0);
        if (TextUtils.equals(target, appServiceCaller)) {
            evaluateInvokeJs(args.getString(1));
        } else if (TextUtils.equals(target, nativeCaller)) {
            result = callNative(appServiceCaller, JsonUtil2.parseJsonObject(args.getString(1)));
        } else if (TextUtils.equals(target, webViewCaller)) {
            try {
                evaluateOnWebViewId(args.getInteger(2), args.getString(1));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    public void dispatchToWebView(int webviewId, String event, String command) {
        CallDispatcher.dispatch(DiminaSdk.config.callHooks.webViewHook, command, () -> routeMessage(event, command, webviewId));
    }

    /**
     * The target comes from the event, for example "WebView_Native" gives "Native".
     */
    private Object routeMessage(String event, String command, int webviewId) {
        if (paused) {
            return null;
        }
        String target = extractTarget(event);
        if (TextUtils.equals(target, appServiceCaller)) {
            evaluateInvokeJs(command);
        } else if (TextUtils.equals(target, nativeCaller)) {
            try {
                JSONObject message = new JSONObject(command);
                // Stamps the sending web view's id onto the message, so the native reply built in
                // callNative goes back to that page.
                JsonUtil2.putInt(message, "webViewId", webviewId);
                if (!BridgeMessage.isValidMessage(mina.minaId, message)) {
                    DiminaLog.logInfo(JsonUtil2.toJson(message));
                    return null;
                }
                callNative(webViewCaller, message);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (TextUtils.equals(target, webViewCaller)) {
            try {
                // A malformed command throws JSONException, which the catch below prints before
                // the method returns null.
                JSONObject message = new JSONObject(command);
                if (!BridgeMessage.isValidMessage(mina.minaId, message)) {
                    DiminaLog.logInfo(JsonUtil2.toJson(message));
                    return null;
                }
                // Prefers the webViewId inside the message and falls back to the sender's id.
                sendToWebViewId(message.optInt("webViewId", webviewId), message);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    public void runWhenReady(Runnable runnable) {
        if (ready) {
            runnable.run();
        } else {
            pendingTasks.addLast(runnable);
        }
    }

    /**
     * Only the first call runs the queued tasks. Once ready is true, later calls do nothing and
     * runWhenReady runs tasks immediately.
     */
    public void flushPendingTasks() {

        if (!ready) {
            ready = true;

            for (Runnable runnable : pendingTasks) {
                runnable.run();
            }
        }
    }

    public void sendToAppService(JSONObject message) {
        if (!BridgeMessage.isValidMessage(mina.minaId, message)) {
            return;
        }
        evaluateInvokeJs(message.toString());
    }

    private void evaluateInvokeJs(String message) {
        // Evaluates "ddInvokeJS && ddInvokeJS(<message>)", so the call is skipped when ddInvokeJS
        // is falsy. The message text is spliced in as a JS expression.
        String cmd = invokeJsMethod + " && " + invokeJsMethod + "(" + message + ")";
        mina.jsEngine.executeScript(cmd);
    }

    public void sendToWebViewId(int webViewId, JSONObject message) {
        if (!BridgeMessage.isValidMessage(mina.minaId, message)) {
            return;
        }

        // Does nothing when no page holder or web view exists for the id.
        PageHolder page = mina.findPageHolder(webViewId);
        if (page != null) {
            DMWebView webView = page.getPage().getWebViewContainer().getWebView();
            if (webView != null) {
                sendToWebView(webView, message);
            }
        }
    }

    private void evaluateOnWebViewId(int webViewId, String message) {
        PageHolder page = mina.findPageHolder(webViewId);
        if (page != null) {
            DMWebView webView = page.getPage().getWebViewContainer().getWebView();
            if (webView != null) {
                evaluateOnWebView(webView, message);
            }
        }
    }

    /**
     * Returns whatever BridgeDispatcher.dispatch returns at once, and the callback below may
     * deliver a separate result later.
     */
    private Object callNative(final String caller, final JSONObject message) {
        if(!BridgeMessage.isValidMessage(mina.minaId, message)) {
            return "";
        }
        final BridgeDispatcher.ResultCallback dispatchCallback = new BridgeDispatcher.ResultCallback() {
            @Override
            public void onResult(JSONObject result) {
                // Falls back to -1 when the mina has no current page.
                int currentWebViewId = -1;
                DMPage currentPage = MinaPageUtil.getCurrentPage(mina);
                if (currentPage != null) {
                    currentWebViewId = currentPage.getWebViewId();
                }
                // With caller "AppService", the reply command is "Native_AppService". The invokeId
                // is copied from the request so the JS side can match the reply to its call.
                BridgeMessage bridgeMessage = new BridgeMessage(nativeCaller +"_" + caller)
                        .setEvent(callbackCaller)
                        .setInvokeId(message.optString("invokeId"))
                        .setWebViewId(message.optInt("webViewId", currentWebViewId));
                if (result != null) {
                    bridgeMessage.setData(result);
                }
                JSONObject jsonObject = bridgeMessage.build();
                switch (caller) {
                    case appServiceCaller:
                        sendToAppService(jsonObject);
                        break;
                    case webViewCaller:
                        // Targets the request's webViewId, or else the current page's id.
                        final int targetId = message.optInt("webViewId", currentWebViewId);
                        JsonUtil2.putInt(jsonObject, "webViewId", targetId);
                        sendToWebViewId(targetId, jsonObject);
                        break;
                    default:
                        DiminaLog.logInfo(String.format("unexpected caller %s", caller));
                }
            }
        };
        return BridgeDispatcher.dispatch(mina, message, dispatchCallback);
    }

    /**
     * Returns token 1 of an underscore split, for example "Native_WebView" gives "WebView". A
     * string without an underscore makes index 1 throw ArrayIndexOutOfBoundsException.
     */
    private String extractTarget(String event) {
        return event.split("_")[1];
    }

    /**
     * If the handler is already resumed, the callback runs at once with null. Otherwise it is
     * stored, replacing any earlier one.
     */
    public void setReadyCallback(Callback<Void> callback) {
        if (paused) {
            readyCallback = callback;
        } else {
            if (callback != null) {
                callback.callback(null);
            }
        }
    }

    public void pause() {
        paused = true;
    }

    private static void evaluateOnWebView(final DMWebView webView, String message) {
        if (webView == null) {
            return;
        }
        final String cmd = "javascript: window._DMMinaJS.ddInvokeNative(" + message + ");";

        // Android WebView methods must run on the UI thread, so the evaluation is posted there.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(cmd, null);
            }
        });
    }

    public static void sendToWebView(DMWebView webView, JSONObject message) {
        evaluateOnWebView(webView, message.toString());
    }

    /**
     * Uses the same guarded ddInvokeJS call as evaluateInvokeJs, for callers that hold only an
     * engine.
     */
    public static void invokeJs(JSEngine jsEngine, JSONObject message) {
        jsEngine.executeScript("ddInvokeJS" + " && " + "ddInvokeJS" + "(" + message.toString() + ")");
    }
}
