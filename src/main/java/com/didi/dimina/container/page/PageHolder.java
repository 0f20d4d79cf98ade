package com.didi.dimina.container.page;

import com.didi.dimina.container.ui.webview.DMWebView;

/**
 * A page as its navigator keeps it in the page stack.
 */
public class PageHolder {
    private final DMPage page;

    public PageHolder(DMPage page) {
        this.page = page;
    }

    public DMWebView getWebView() {
        return page == null ? null : page.getWebViewContainer().getWebView();
    }

    public DMPage getPage() {
        return page;
    }
}
