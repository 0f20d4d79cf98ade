package com.didi.dimina.webview;

/**
 * Stand-in for the mini-program web engine's settings (com.didi.dimina.webview, not in this
 * tree): the options it is built with.
 */
public class WebViewConfig {
    public final WebViewOptions options;

    private WebViewConfig(WebViewOptions options) {
        this.options = options;
    }

    public static class WebViewConfigBuilder {
        private WebViewOptions options;

        public WebViewConfigBuilder setOptions(WebViewOptions options) {
            this.options = options;
            return this;
        }

        public WebViewConfig build() {
            return new WebViewConfig(options);
        }
    }
}
