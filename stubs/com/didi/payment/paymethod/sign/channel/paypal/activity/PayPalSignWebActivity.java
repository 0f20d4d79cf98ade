package com.didi.payment.paymethod.sign.channel.paypal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.payment.base.router.ActivityRouter;

/**
 * Stand-in for the PayPal wallet's sign page (the PayPal channel's pages are not in the tree): shows the
 * sign URL in a web view and ends with RESULT_OK once the page goes to the back URL; back cancels.
 */
public class PayPalSignWebActivity extends Activity {

    public static void start(Activity activity, String signUrl, String backUrl, int pollingTimes,
                             int pollingFrequency, ActivityRouter.ResultCallback callback) {
        Intent intent = new Intent(activity, PayPalSignWebActivity.class);
        intent.putExtra("sign_url", signUrl);
        intent.putExtra("back_url", backUrl);
        ActivityRouter.with(activity).startForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String backUrl = getIntent().getStringExtra("back_url");
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (backUrl != null && request.getUrl().toString().startsWith(backUrl)) {
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra("sign_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
