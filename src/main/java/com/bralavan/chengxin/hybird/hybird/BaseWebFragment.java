/*
 * A subclass of HybridFragment. It copies the parent's model in onCreate and its webView in
 * onViewCreated into the fields the shell reads. The parent's error-view and title callbacks are
 * turned into three empty hooks for subclasses. Back handling tries the page's own listener first
 * and then the web history.
 */
package com.bralavan.chengxin.hybird.hybird;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bralavan.chengxin.R;
import com.bralavan.chengxin.hybird.hybird.titlebar.WebTitleBar;
import com.didi.onehybrid.container.FusionWebView;

/**
 * The web container fragment as the web-mall shell uses it: the container's page under the names
 * the shell reads (fusionWebView, webModel), its title bar and back entry, and the page's start,
 * title and error as hooks to override.
 */
public class BaseWebFragment extends HybridFragment {

    /**
     * Null until onViewCreated has run.
     */
    protected FusionWebView fusionWebView;
    /**
     * Null until onCreate has run.
     */
    protected HybridModel webModel;
    /**
     * Stays null when the inflated layout has no web_title_bar view.
     */
    protected WebTitleBar titleBar;
    /**
     * Built only when the title bar exists; otherwise it stays null.
     */
    protected NavBar navBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied after super.onCreate, which is where the parent sets its model.
        webModel = model;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read after super.onViewCreated, which is where the parent's webView is available.
        fusionWebView = webView;
        titleBar = view.findViewById(R.id.web_title_bar);
        if (titleBar != null) {
            // The back entry is looked up inside the title bar, not in the whole fragment view.
            navBar = new NavBar(titleBar.findViewById(R.id.layout_top_back));
        }
    }

    /**
     * A new page starts loading (the container hides its error view then).
     */
    @Override
    public void hideErrorView(String url) {
        super.hideErrorView(url);
        // The parent's own handling runs first, then the hook.
        onPageStarted(url);
    }

    @Override
    public void showErrorView(String url, int errorCode, String message) {
        super.showErrorView(url, errorCode, message);
        // The parent shows its error view before the subclass hook sees the same url, code and
        // message.
        onReceivedError(url, errorCode, message);
    }

    @Override
    public void onPageTitleChanged(String title) {
        super.onPageTitleChanged(title);
        onReceivedTitle(title);
    }

    /**
     * The three hooks are empty here. Subclasses override only the ones they need.
     */
    public void onPageStarted(String url) {
    }

    public void onReceivedTitle(String title) {
    }

    public void onReceivedError(String url, int errorCode, String message) {
    }

    /**
     * Back goes to the page first (its own back listener, then its history); false when the page
     * has nowhere to go back to.
     */
    public boolean handleBackPressed() {
        // When the page's own back listener consumes the press, the web history is left untouched.
        if (handleBackPress()) {
            return true;
        }
        // The null check covers a back press that arrives before onViewCreated.
        if (fusionWebView != null && fusionWebView.canGoBack()) {
            fusionWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The title bar's back entry.
     */
    public static class NavBar {
        public final View backView;

        NavBar(View backView) {
            this.backView = backView;
        }

        public void setBackListener(View.OnClickListener listener) {
            backView.setOnClickListener(listener);
        }
    }
}
