/*
 * Embeds a web page in a mini-program page through a DMWebViewContainer bound to the page, its
 * runtime and navigator. createView sets up the container and user agent, forwards title changes
 * to the page's title listener, and applies the initial params. Each update with "src" installs
 * one load listener and loads that URL. On finish the listener tells the app service
 * "bindWebviewLoad", runs optional "javascript" and forwards a readable page title. An .html load
 * error hides the container and sends "bindWebviewError" to the page's own web view.
 */
package com.didi.dimina.container.ui.embed.platform;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.didi.dimina.container.bridge.BridgeMessage;
import com.didi.dimina.container.bridge.JsBridgeHandler;
import com.didi.dimina.container.ui.embed.BaseEmbedView;
import com.didi.dimina.container.ui.webview.DMWebViewContainer;
import com.didi.dimina.container.util.WebViewLoader;
import com.didi.dimina.webview.container.FusionWebView;

import java.util.Map;

public class WebEmbedView extends BaseEmbedView {

    public DMWebViewContainer container;
    public FusionWebView webView;
    private DMWebViewContainer.WebViewEventListener webViewListener;

    @Override
    public View createView(Context context, Map<String, Object> params) {

        container = new DMWebViewContainer(context);
        container.bind(page, page.getDMMina(), page.getNavigator());
        webView = container.getWebView();

        // Strips the "FusionKit" token from the default user agent and appends "Dimina
        // miniProgram" so pages can detect this container.
        String md = webView.getSettings().getUserAgentString();
        md = md.replace("FusionKit", "");
        webView.getSettings().setUserAgentString(md);
        webView.appendUserAgent("Dimina miniProgram");
        container.setChangeTitleListener(title -> WebEmbedView.this.dispatchTitle(title));

        // Runs after the container and web view exist, because update uses both; this loads the
        // initial "src" at once.
        update(params);
        return container;
    }

    @Override
    public void update(Map<String, Object> params) {
        // A null params map does nothing, leaving the current page loaded.
        if (params == null) {
            return;
        }
        // Each call with "src" replaces the listener of the call before, so a page load is reported
        // once and runs only the latest script.
        if (params.containsKey("src")) {
            container.setVisibility(View.VISIBLE);
            container.webViewListeners.remove(webViewListener);
            webViewListener = new DMWebViewContainer.WebViewEventListener() {
                @Override
                public void onPageFinished2(WebView view, String url) {
                    // 通知小程序，页面加载完成
                    JsBridgeHandler.sendToWebView(page.getDMMina().appService,
                            BridgeMessage.forAppService()
                                    .setEvent("bindWebviewLoad")
                                    .setWebViewId(page.getWebViewId())
                                    .build()
                    );
                    // Reads the params map captured by this update call, with "javascript:"
                    // prefixed to the script text.
                    if (params.containsKey("javascript")) {
                        webView.evaluateJavascript("javascript:" + params.get("javascript"), null);
                    }

                    String title = view.getTitle();

                    // Skips empty titles and ones that look like a URL or file name. "My Page" is
                    // forwarded; a network URL or "index.html" is not.
                    if (!TextUtils.isEmpty(title) && !URLUtil.isNetworkUrl(title) && !title.endsWith(".html") && !title.endsWith(".js")) {
                        if (page.getWebViewContainer().getChangeTitleListener() != null) {
                            page.getWebViewContainer().getChangeTitleListener().onTitleChanged(view.getTitle());
                        }
                    }
                }

                @Override
                public void onLoadError(WebView view, String url) {
                    // 仅处理页面 h5 时的加载错误
                    if (!TextUtils.isEmpty(url) && url.endsWith(".html")) {
                        container.setVisibility(View.GONE);
                        // Unlike the load event, which goes to the app service, the error goes to
                        // the page's own web view.
                        JsBridgeHandler.sendToWebView(page.getWebViewContainer().getWebView(),
                                BridgeMessage.forWebView()
                                        .setEvent("bindWebviewError")
                                        .setWebViewId(page.getWebViewId())
                                        .build()
                        );
                    }
                }
            };
            container.addWebViewListener(webViewListener);
            // The "src" value is cast to String, so any other type throws ClassCastException here.
            WebViewLoader.loadUrlOnMainThread(webView, (String) params.get("src"));
        }
    }

    /**
     * Receives title changes from the embedded container and passes them to the page's title
     * listener, doing nothing when none is set.
     */
    private void dispatchTitle(String title) {
        if (page.getWebViewContainer().getChangeTitleListener() != null) {
            page.getWebViewContainer().getChangeTitleListener().onTitleChanged(title);
        }
    }

    @Override
    public void destroy() {
    }
}
