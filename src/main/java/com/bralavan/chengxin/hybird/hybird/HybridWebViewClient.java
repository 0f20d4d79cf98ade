/*
 * View client for the hybrid container. It decides which navigations the app takes over, and
 * serves requests from an offline/cache interceptor before the base client. It also sends page
 * lifecycle and error callbacks to logging, the offline-resource and load-time monitors, the
 * white-screen monitor and the host's error view. shouldOverrideUrlLoading checks, in order: the
 * current page's whitelist, bridge handling in the base client, the tel and thanos schemes, the
 * host override, then a normal load.
 */
package com.bralavan.chengxin.hybird.hybird;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import com.didi.onehybrid.container.FusionWebViewClient;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.monitor.OfflineResourceMonitor;
import com.bralavan.chengxin.hybird.monitor.WebLoadTimeMonitor;
import com.bralavan.chengxin.hybird.util.HybridNavigator;
import com.bralavan.chengxin.hybird.webcache.WebResourceInterceptor;

public class HybridWebViewClient extends FusionWebViewClient {
    private final HybridWebCallback host;
    /**
     * Bound to the host's web view when this client is created and used for every intercepted
     * request.
     */
    private final WebResourceInterceptor offlineLoader;

    public HybridWebViewClient(HybridWebCallback host) {
        super(host);
        this.host = host;
        offlineLoader = new WebResourceInterceptor(host.getWebView());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        CxLogger.getLogger().logInfo(null, "shouldOverrideUrlLoading " + url);
        // The whitelist is tested against the page doing the navigating, not the target URL. If
        // neither the current nor the original URL is known, the WebView loads normally.
        String whiteUrl = webView.getUrl();
        if (TextUtils.isEmpty(whiteUrl)) {
            whiteUrl = webView.getOriginalUrl();
            if (TextUtils.isEmpty(whiteUrl)) {
                return false;
            }
        }
        //拦截非白名单的url使用bridge
        if (!HybridNavigator.isWhitelisted(whiteUrl)) {
            // A page outside the whitelist gets no bridge, scheme or host handling; the load just
            // proceeds.
            return false;
        }

        //bridge拦截 调用 bridge方法
        if (super.shouldOverrideUrlLoading(webView, url)) {
            return true;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        switch (scheme) {
            //电话相关拨打，直接使用系统拨打
            case "tel":
                // Opens the dialer with the number filled in. If starting it throws (for example
                // with no dialer app), the error is printed and the host check below still runs.
                try {
                    Activity activity = host.getActivity();
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, uri)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "thanos":
                // Navigation to this scheme is swallowed: nothing loads.
                return true;
        }

        // Only URLs that load normally reach the white-screen monitor's onOverload.
        if (host.shouldOverrideUrl(url)) {
            return true;
        }
        if (webView instanceof CxFusionWebView) {
            ((CxFusionWebView) webView).getWebWhiteAnalysis().onOverload(url);
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // WebView calls this off the UI thread. Sources are tried in order: offline HTML or
        // resource, then image, then the base client, and the first response that is not null
        // wins.
        WebResourceResponse response = offlineLoader.interceptRequest(request);
        if (response != null) {
            CxLogger.getLogger().logInfo("DriverWebViewClient", "命中离线/缓存 html");
        }
        if (response == null) {
            response = offlineLoader.interceptImage(request);
        }
        if (response == null) {
            response = super.shouldInterceptRequest(webView, request);
        }
        if (response != null) {
            // Cache headers are added to any hit, including one from the base client.
            offlineLoader.addCacheControl(response);
            CxLogger.getLogger().logDebug("DriverWebViewClient", "命中离线/缓存 " + request.getUrl());
        } else {
            CxLogger.getLogger().logDebug("DriverWebViewClient", "没有命中 " + request.getUrl());
        }
        // Runs for every request, whether or not it was served locally.
        offlineLoader.checkOfflineVersion(request);

        return response;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        CxLogger.getLogger().logInfo("DriverWebViewClient", "onPageStarted " + url);
        if (webView instanceof CxFusionWebView) {
            ((CxFusionWebView) webView).getWebWhiteAnalysis().onPageStart(url);
        }
        // Clears the error view at each page start, so a retried load removes the view left by an
        // earlier failure.
        host.hideErrorView(url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        CxLogger.getLogger().logInfo("DriverWebViewClient", "onPageFinished " + url);
        if (webView instanceof CxFusionWebView) {
            ((CxFusionWebView) webView).getWebWhiteAnalysis().onPageFinish(url);
        }
        host.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        CxLogger.getLogger().logWarn("DriverWebViewClient", "onReceivedError " + errorCode + " " + description + " " + failingUrl);
        OfflineResourceMonitor.getInstance().
                reportOfflineResourceFail(webView.getUrl(), failingUrl, "onReceivedError:"+errorCode+" "+description, "onReceivedError");
        // Drops the load-time record that loadUrl started for this view.
        WebLoadTimeMonitor.getInstance().removeRecord(webView);
        if (webView instanceof CxFusionWebView) {
            ((CxFusionWebView) webView).getWebWhiteAnalysis().onError(errorCode, description, failingUrl);
        }
        if (webView != null) {
            Toast.makeText(webView.getContext(), "加载失败，请重试", Toast.LENGTH_LONG).show();
        }
        // The user sees a toast and then the host's error view for the failing URL.
        host.showErrorView(failingUrl, errorCode, description);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Without both a request and a response, nothing is reported. This path does not show the
        // error view.
        if (request != null && errorResponse != null) {
            CxLogger.getLogger().logWarn("DriverWebViewClient", "onReceivedHttpError " + request.getUrl().toString() + " " + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
            OfflineResourceMonitor.getInstance().
                    reportOfflineResourceFail(view.getUrl(), request.getUrl().toString(), "onReceivedHttpError:"+
                            errorResponse.getStatusCode()+" "+errorResponse.getReasonPhrase(), "onReceivedHttpError");
            if (view instanceof CxFusionWebView) {
                ((CxFusionWebView) view).getWebWhiteAnalysis().onHttpError(request, errorResponse);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(webView, handler, error);
        // Only logs and reports. What happens with the handler is left to the base client called
        // above.
        if (handler != null && error != null) {
            CxLogger.getLogger().logWarn("DriverWebViewClient", "onReceivedSslError " + error.toString());
            OfflineResourceMonitor.getInstance().
                    reportOfflineResourceFail(webView.getUrl(), null, "onReceivedSslError:"
                    + error.toString(), "onReceivedSslError");
            if (webView instanceof CxFusionWebView) {
                ((CxFusionWebView) webView).getWebWhiteAnalysis().onSslError(error);
            }
        }
    }


}
