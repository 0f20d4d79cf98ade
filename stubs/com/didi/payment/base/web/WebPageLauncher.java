package com.didi.payment.base.web;

import android.content.Intent;
import android.text.TextUtils;

import com.didi.payment.base.view.webview.PayFusionWebActivity;
import com.didi.payment.base.view.webview.WebModel;

/**
 * Stand-in for the pay base library's web page launcher: opens the URL (with its query) in the
 * pay web page, for a result to the fragment.
 */
public class WebPageLauncher {
    public static void open(WebPageParams params) {
        if (params == null || params.fragment == null || TextUtils.isEmpty(params.url)) {
            return;
        }
        WebModel model = new WebModel();
        model.url = TextUtils.isEmpty(params.urlParams) ? params.url
                : params.url + (params.url.contains("?") ? "&" : "?") + params.urlParams;
        model.title = params.title;
        Intent intent = new Intent(params.fragment.requireContext(), PayFusionWebActivity.class);
        intent.putExtra("WEB_MODEL", model);
        params.fragment.startActivityForResult(intent, params.requestCode);
    }
}
