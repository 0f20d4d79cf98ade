/*
 * Creates, updates and removes native embed views for page tags through ViewComponentRegistry,
 * which holds each view by its id between calls. Insert adds the view to the current page's
 * layout, and remove detaches the view and destroys it. Each call answers {"success":true} only
 * when the tag or id led to an embed view.
 */
package com.didi.dimina.container.jsbridge;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.module.BaseModule;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.ui.embed.BaseEmbedView;
import com.didi.dimina.container.ui.embed.ViewComponentRegistry;
import com.didi.dimina.container.util.MinaPageUtil;
import com.didi.dimina.webview.callback.JsCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The web engine module pages reach as "DMWebViewBridgeModule"; the calls themselves go through
 * the page's DMWebViewJSInterface to the mina's message bridge. A page's embed tag ("MapView",
 * "WebView", as DiminaSdk registers them) becomes the native view of that kind, laid under the
 * page's web view, and later updates and removals reach it by its view id.
 */
public class DMWebViewJSModule extends BaseModule {

    public DMWebViewJSModule(DMMina mina) {
        super(mina);
    }

    public void insertEmbedView(JSONObject params, JsCallback callback) {
        DMPage page = MinaPageUtil.getCurrentPage(mina);
        BaseEmbedView embed = page == null ? null
                : ViewComponentRegistry.create(params.optString("tag"), params.optString("viewId", null), page, toMap(params));
        if (embed != null && embed.view != null) {
            // Index 0 puts the view first among the layout's children, so it is drawn beneath
            // them.
            page.getWebViewContainer().getTouchInterceptFrameLayout().addView(embed.view, 0,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Success depends on the embed object alone, so an embed whose view is null still answers
        // true.
        answer(callback, embed != null);
    }

    public void updateEmbedView(JSONObject params, JsCallback callback) {
        BaseEmbedView embed = ViewComponentRegistry.get(params.optString("viewId", null));
        if (embed != null) {
            embed.update(toMap(params));
        }
        answer(callback, embed != null);
    }

    public void removeEmbedView(JSONObject params, JsCallback callback) {
        BaseEmbedView embed = ViewComponentRegistry.get(params.optString("viewId", null));
        if (embed != null) {
            // The id leaves the registry first, so later updates for it find nothing.
            ViewComponentRegistry.remove(params.optString("viewId"));
            if (embed.view != null && embed.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) embed.view.getParent()).removeView(embed.view);
            }
            // destroy runs only after the view has been detached from its parent.
            embed.destroy();
        }
        answer(callback, embed != null);
    }

    private static void answer(JsCallback callback, boolean success) {
        // A null callback means no answer is sent.
        if (callback != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("success", success);
            } catch (Exception ignored) {
            }
            callback.onResult(result);
        }
    }

    private static Map<String, Object> toMap(JSONObject params) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values are copied as they are, so nested objects stay JSONObject or JSONArray
            // instances.
            map.put(key, params.opt(key));
        }
        return map;
    }
}
