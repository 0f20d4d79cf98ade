package com.didi.dimina.webview.container;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Stand-in for the mini-program web engine's web view (com.didi.dimina.webview, not in this tree;
 * a web engine is not rebuilt): the platform WebView with JavaScript on, a user-agent suffix and
 * a title listener.
 */
public class FusionWebView extends WebView implements WebContainer {

    public interface OnTitleReceiveListener {
        void onTitleReceived(String title);
    }

    private OnTitleReceiveListener titleListener;
    private boolean needShowProgressBar = true;

    public FusionWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleListener != null) {
                    titleListener.onTitleReceived(title);
                }
            }
        });
    }

    @Override
    public WebView getWebView() {
        return this;
    }

    public void appendUserAgent(String suffix) {
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + suffix);
    }

    public void setOnTitleReceiveListener(OnTitleReceiveListener listener) {
        titleListener = listener;
    }

    public void setNeedShowProgressBar(boolean show) {
        needShowProgressBar = show;
    }

    public void loadPage(String url) {
        loadUrl(url);
    }
}
