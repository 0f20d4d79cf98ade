package com.didi.payment.base.view.webview;

import java.io.Serializable;

/**
 * Stand-in for the pay base library's web page model: the page's url and title.
 */
public class WebModel implements Serializable {
    public String url;
    public String title;
}
