/*
 * Lets a FusionWebView answer some resource requests from local files instead of the network.
 * interceptRequest serves the configured offline HTML from the offline bundle for the first
 * request whose URL starts with the configured intercept prefix. interceptImage serves image
 * requests from the image cache's file when home preload is on. addCacheControl stamps the
 * configured Cache-Control on a response. checkOfflineVersion reports when the bundle holds the
 * HTML but not the requested main JS. Two per-instance flags make the HTML attempt and the version
 * report happen at most once for each interceptor.
 */
package com.bralavan.chengxin.hybird.webcache;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.didi.onehybrid.c.MimeTypes;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.resource.offline.OfflineBundleManager;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.utils.EventReporter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class WebResourceInterceptor {
    /**
     * Set by the first matching HTML request even when the bundle cannot serve it, so later
     * matches go to the network.
     */
    private boolean hasIntercepted;
    private final FusionWebView webView;
    private boolean mainJsReported;

    public WebResourceInterceptor(FusionWebView webView) {
        this.webView = webView;
    }

    /**
     * 只在第一次命中拦截地址时尝试返回离线包中的 html
     */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (hasIntercepted) {
            return null;
        }
        if (TextUtils.isEmpty(OfflineConfig.getInterceptHtml())) {
            return null;
        }
        if (TextUtils.isEmpty(OfflineConfig.getOfflineHtml())) {
            return null;
        }
        // Prefix match, so any query string or path after the configured intercept URL still
        // matches.
        if (!request.getUrl().toString().startsWith(OfflineConfig.getInterceptHtml())) {
            return null;
        }
        // Set before the WebView and bundle-manager checks, so when either is disabled the single
        // attempt is still used up.
        hasIntercepted = true;
        if (!webView.isOfflineEnabled()) {
            return null;
        }
        if (!OfflineBundleManager.isEnabled()) {
            return null;
        }
        final String offlineName = OfflineConfig.getOfflineHtml();
        // A null file means the bundle has no entry under the configured offline name.
        File file = OfflineBundleManager.getInstance().getBundleFile(webView.getFusionRuntimeInfo(), offlineName);
        if (file != null) {
            try {
                BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
                // The content type is always text/html in UTF-8, whatever the file holds.
                WebResourceResponse response = new WebResourceResponse("text/html", "UTF-8", inputStream);
                Map<String, String> headers = new HashMap<>();
                // fusion_source marks the response as locally served, and the wildcard CORS header
                // lets pages from any origin read it.
                headers.put("fusion_source", "offline");
                headers.put("Access-Control-Allow-Origin", "*");
                response.setResponseHeaders(headers);
                return response;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public WebResourceResponse interceptImage(WebResourceRequest request) {
        if (!WebCacheConfig.getInstance().isHomePreLoad()) {
            return null;
        }
        // The method is upper-cased first, so "get" also counts as GET.
        if (!request.getMethod().toUpperCase().equals("GET")) {
            return null;
        }
        // When MimeTypes.ofUrl gives no type, or a type not starting with "image", the request
        // goes to the network.
        String mime = MimeTypes.ofUrl(request.getUrl().toString());
        if (mime == null) {
            return null;
        }
        if (!mime.toLowerCase().startsWith("image")) {
            return null;
        }
        // A null file means the image cache holds nothing for this URL.
        File file = CxLogger.getGlideTool().getRequest().resolveFile(request.getUrl().toString());
        if (file != null) {
            try {
                BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
                // The file is served with the MIME type taken from the URL.
                WebResourceResponse response = new WebResourceResponse(mime, "UTF-8", inputStream);
                Map<String, String> headers = new HashMap<>();
                headers.put("fusion_source", "offline");
                headers.put("Access-Control-Allow-Origin", "*");
                response.setResponseHeaders(headers);
                return response;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does nothing when cache_control is unset. Otherwise it adds the header, or overwrites an
     * existing Cache-Control, on the given response.
     */
    public void addCacheControl(WebResourceResponse response) {
        String val = WebCacheConfig.getInstance().getCacheControl();
        if (TextUtils.isEmpty(val)) {
            return;
        }
        Map<String, String> headers = response.getResponseHeaders();
        if (headers == null) {
            // A response without headers gets a new map, which setResponseHeaders then attaches.
            headers = new HashMap<>();
        }
        headers.put("Cache-Control", val);
        response.setResponseHeaders(headers);
    }


    /**
     * 离线包里有 html 却没有当前请求的主 js 时上报一次版本不一致
     */
    public void checkOfflineVersion(WebResourceRequest request) {
        if (mainJsReported) {
            return;
        }
        if (TextUtils.isEmpty(OfflineConfig.getInterceptMainJs())) {
            return;
        }
        if (TextUtils.isEmpty(OfflineConfig.getOfflineHtml())) {
            return;
        }
        String url = request.getUrl().toString();
        // Only requests whose URL starts with the configured main-JS prefix are checked.
        if (!url.startsWith(OfflineConfig.getInterceptMainJs())) {
            return;
        }
        // Set before the bundle-manager check, so only the first matching JS request is ever
        // examined.
        mainJsReported = true;
        if (!OfflineBundleManager.isEnabled()) {
            return;
        }
        File file1 = OfflineBundleManager.getInstance().getBundleFile(webView.getFusionRuntimeInfo(), OfflineConfig.getOfflineHtml());
        // The full request URL is looked up in the bundle. If the HTML is found but this JS is
        // not, the mismatch is logged and reported.
        File file2 = OfflineBundleManager.getInstance().getBundleFile(webView.getFusionRuntimeInfo(), url);
        if (file1 != null && file2 == null) {
            CxLogger.getLogger().logInfo("CxWebCacheManger", "offline version different");
            // post moves the report to the view's UI thread, where WebView.getUrl in
            // reportOutOfDate may be called.
            webView.post(() -> reportOutOfDate(url));
        }
    }

    /**
     * Sends the main JS URL together with the page URL the WebView shows when the posted task
     * runs.
     */
    private void reportOutOfDate(String appJsUrl) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("app_js_url", appJsUrl);
        params.put("cur_url", webView.getUrl());
        EventReporter.trackEvent("tech_cxyx_web_offline_js_out_of_date", params);
    }
}
