/*
 * Bridges script navigation to the payment Router and the shared RouterStack. openPage resolves a
 * URL to a RouterPage, pushes it and opens it, while the close and pop methods unwind the same
 * stack. A page's result comes back through a RouteCallback and reaches the script's JSCallback as
 * a JSON string on the main thread. The Context is held weakly, so the router does not keep it
 * alive.
 */
package com.didi.payment.hummer.router;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.payment.base.router.impl.RouteCallback;
import com.didi.payment.base.router.impl.Router;
import com.didi.payment.base.router.impl.RouterPage;
import com.didi.payment.base.router.impl.RouterStack;
import com.didi.payment.base.util.PayLog;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

public class PageRouter {

    private WeakReference<Context> contextRef;
    public Handler handler;
    public Router router;

    public PageRouter(Context context) {
        // Bound to the main looper, so anything posted here runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
        contextRef = new WeakReference<>(context);
        router = new Router();
    }

    public void openPage(Object url, Object params, Object callback) {
        PayLog.logInfo("HummerBase", "UPRouter", "openPage, url: " + url);
        RouterPage page = router.route(url.toString());
        // The page is on RouterStack before open runs, so the stack already lists it while the
        // page is opening.
        RouterStack.push(page);
        Map<String, Object> paramMap = (Map)params;
        // contextRef.get() returns null once the Context has been collected, and that null goes
        // straight to open.
        page.open(contextRef.get(), url.toString(), paramMap, new RouteCallback() {
            @Override
            public void onResult(final boolean success, final Map<String, Object> data) {
                // A result that arrives off the main thread is posted to the main-looper handler,
                // and one already on it is delivered directly. Either way, the JS callback runs on
                // the main thread.
                if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendResult(success, data, (JSCallback) callback);
                        }
                    });
                } else {
                    sendResult(success, data, (JSCallback) callback);
                }
            }
        });
    }

    public void sendResult(boolean success, Map<String, Object> data, JSCallback callback) {
        // A null data map is sent as "{}", so the callback always receives a JSON object string.
        String dataJson = data == null ? "{}" : new Gson().toJson(data);
        PayLog.logInfo("HummerBase", "UPRouter", "onPageResult, success: " + success + ", data: " + dataJson);
        // Only a successful result reaches the script; on failure the result is logged and the
        // callback is not called.
        if (success && callback != null) {
            callback.call(dataJson);
        }
    }

    public void closePage(Object animated) {
        // animated must be a non-null Boolean, since the cast unboxes it.
        RouterStack.pop((boolean)animated);
    }

    public void popToPage(Object url) {
        if (url != null && !TextUtils.isEmpty(url.toString())) {
            String targetUrl = url.toString();
            PayLog.logInfo("HummerBase", "UPRouter", "popToPage, url: " + targetUrl);
            // The search takes the first page the stack iterator yields whose URL equals targetUrl
            // exactly. If none matches, or the iterator is null, the stack is left unchanged.
            Iterator<RouterPage> iterator = RouterStack.iterator();
            RouterPage targetPage = null;
            if (iterator != null) {
                while (iterator.hasNext()) {
                    RouterPage next = iterator.next();
                    if (next != null && targetUrl.equals(next.getUrl())) {
                        targetPage = next;
                        break;
                    }
                }
            }
            if (targetPage != null) {
                // Pages above the target are popped without animation until the target is on top,
                // so the target itself stays on the stack.
                while (RouterStack.top() != targetPage) {
                    RouterStack.pop(false);
                }
            }
        } else {
            PayLog.logWarn("HummerBase", "UPRouter", "popToPage failed, url not valid.");
        }
    }

    public void popToRootPage(Object any) {
        PayLog.logInfo("HummerBase", "UPRouter", "popToRootPage...");
        // Unlike popToPage, this empties the stack completely, root page included, popping with
        // popTop.
        while(!RouterStack.isEmpty()) {
            RouterStack.popTop();
        }
    }
}
