/*
 * Web view of one page that learns its container, page, mina and navigator in bind and exposes
 * them through getters to the JavaScript interface and other callers. The getters return null
 * until bind runs.
 */
package com.didi.dimina.container.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.monitor.Navigator;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.webview.container.FusionWebView;

/**
 * The web view of one mini program page; once bound, page JavaScript reaches the mina's message
 * bridge through DMWebViewJSInterface.
 */
public class DMWebView extends FusionWebView {

    private DMWebViewContainer container;
    private DMPage page;
    private DMMina mina;
    private Navigator navigator;

    public DMWebView(Context context) {
        super(context);
    }

    @SuppressLint("JavascriptInterface")
    public void bind(DMWebViewContainer container, DMPage page, DMMina mina, Navigator navigator) {
        this.container = container;
        this.page = page;
        this.mina = mina;
        this.navigator = navigator;
        // The interface is registered under DMWebViewJSInterface.TAG. WebView exposes a newly
        // added interface object only to pages loaded after it is added, so bind must come before
        // the page's first loadUrl.
        addJavascriptInterface(new DMWebViewJSInterface(this), DMWebViewJSInterface.TAG);
    }

    public DMMina getDiminaMina() {
        return mina;
    }

    public DMPage getDiminaPage() {
        return page;
    }

    public DMWebViewContainer getContainer() {
        return container;
    }

    public Navigator getNavigator() {
        return navigator;
    }
}
