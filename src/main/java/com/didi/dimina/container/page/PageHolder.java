/*
 * Interface through which the navigator reaches the page of each stack entry, whether that entry
 * is a page fragment or a wrapped plain page.
 */
package com.didi.dimina.container.page;

import com.didi.dimina.container.ui.webview.DMWebView;

/**
 * A page as its navigator keeps it in the page stack.
 */
public interface PageHolder {

    DMPage getPage();

    /**
     * Null while the holder has no page yet.
     */
    default DMWebView getWebView() {
        return getPage() == null ? null : getPage().getWebViewContainer().getWebView();
    }

    /** The holder of a plain page. */
    static PageHolder of(DMPage page) {
        return () -> page;
    }
}
