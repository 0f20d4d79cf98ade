/*
 * Chrome client tied to a HybridWebCallback host. It passes usable titles, progress and
 * file-chooser requests to the host, and answers JS prompts from pages that HybridNavigator does
 * not whitelist before the base client sees them. Progress and console messages are copied into
 * the CxFusionWebView white-screen monitor. Progress 100 also ends the load-time record that
 * CxFusionWebView.loadUrl starts.
 */
package com.bralavan.chengxin.hybird.hybird;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.didi.onehybrid.container.FusionWebChromeClient;
import com.didi.onehybrid.container.FusionWebView;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.monitor.WebLoadTimeMonitor;
import com.bralavan.chengxin.hybird.util.HybridNavigator;

public class HybridWebChromeClient extends FusionWebChromeClient {

    private final HybridWebCallback host;

    public HybridWebChromeClient(HybridWebCallback host) {
        // The base client takes the host's web view, so the host must already hold it when this
        // client is built.
        super(host.getWebView());
        this.host = host;
    }

    /**
     * 忽略空标题以及以 htm/html 结尾的标题
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Titles ending in "htm" or "html", for example "index.html", are skipped along with empty
        // ones.
        if (TextUtils.isEmpty(title) || title.endsWith("htm") ||
                title.endsWith("html")) {
            return;
        }
        host.onPageTitleChanged(title);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        CxLogger.getLogger().logInfo(null, "onJsPrompt " + message);
        //拦截JSBridge
        if (!HybridNavigator.isWhitelisted(url)) {
            // The prompt is answered with an empty string. Returning true keeps the base client
            // from handling it, so a page outside the whitelist gets no bridge call.
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        host.onProgressChanged(webView, progress);
        if (progress == 100) {
            WebLoadTimeMonitor.getInstance().reportLoadFinish(webView);
        }
        if (webView instanceof CxFusionWebView) {
            ((CxFusionWebView) webView).getWebWhiteAnalysis().onProgress(progress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true means the app owns filePathCallback; the host's chooser handler has to
        // complete it.
        host.getChooserHandler().showFileChooser(webView, filePathCallback, fileChooserParams);
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage msg) {
        if (msg != null) {
            switch (msg.messageLevel()) {
                case DEBUG:
                    CxLogger.getLogger().logDebug("CXFusionConsole", formatConsoleMessage(msg));
                    break;
                case TIP:
                case LOG:
                    CxLogger.getLogger().logInfo("CXFusionConsole", formatConsoleMessage(msg));
                    break;
                case WARNING:
                    CxLogger.getLogger().logWarn("CXFusionConsole", formatConsoleMessage(msg));
                    break;
                case ERROR:
                    CxLogger.getLogger().logError("CXFusionConsole", formatConsoleMessage(msg));
                    break;
                default:
                    break;
            }
        }
        // Uses the host's view rather than the message's source; a null message is passed on to
        // the monitor as well.
        FusionWebView webView = host.getWebView();
        if (webView instanceof CxFusionWebView) {
            ((CxFusionWebView) webView).getWebWhiteAnalysis().onConsoleMessage(msg);
        }
        return super.onConsoleMessage(msg);
    }

    private static String formatConsoleMessage(ConsoleMessage msg) {
        return "level:" + msg.messageLevel().name() + " line:" + msg.lineNumber() + " sId:" + msg.sourceId() + " message:" + msg.message();
    }
}
