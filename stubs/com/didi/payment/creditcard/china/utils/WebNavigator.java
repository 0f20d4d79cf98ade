package com.didi.payment.creditcard.china.utils;

import android.content.Context;
import android.content.Intent;

import com.didi.payment.base.view.webview.PayFusionWebActivity;
import com.didi.payment.base.view.webview.WebModel;

/**
 * Stand-in for the card SDK's web page opener (not in the tree): the pay base web page.
 */
public class WebNavigator {
    private static final WebNavigator INSTANCE = new WebNavigator();

    public static WebNavigator getInstance() {
        return INSTANCE;
    }

    public void open(Context context, String url, String title) {
        WebModel model = new WebModel();
        model.url = url;
        model.title = title;
        context.startActivity(new Intent(context, PayFusionWebActivity.class).putExtra("WEB_MODEL", model));
    }
}
