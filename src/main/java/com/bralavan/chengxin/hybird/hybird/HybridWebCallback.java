/*
 * Callbacks a web view host provides on top of the bridge context it extends: progress, loading
 * and finish events, error-view toggling, title, visibility and navigation changes, URL
 * interception, and the file-chooser handler.
 */
package com.bralavan.chengxin.hybird.hybird;

import android.webkit.WebView;

/**
 * WebView回调
 * 
 */
public interface HybridWebCallback extends com.didi.onehybrid.container.BridgeContext {
    
    void onProgressChanged(WebView webView, int i);

    void onLoadingStateChanged(boolean loadingState);

    void onPageFinished(String s);

    void hideErrorView(String s);//隐藏错误页面

    FileChooserHandler getChooserHandler();//文件选择句柄

    void showErrorView(String s, int errorCode, String message);

    boolean shouldOverrideUrl(String s);

    void onPageVisibilityChanged(boolean b);

    void onPageTitleChanged(String s);

    void onNavigationStateChanged(boolean navigation);
}
