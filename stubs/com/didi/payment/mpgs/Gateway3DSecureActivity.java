package com.didi.payment.mpgs;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the MPGS gateway's 3-D Secure page (not served): shows the card issuer's page
 * ("url" extra) in a WebView; onPageLoading() runs while a page loads, onPageLoaded() when it
 * has loaded. The issuer's redirect to gatewaysdk://3dsecure ends the page with RESULT_OK and its
 * "acsResult".
 */
public class Gateway3DSecureActivity extends FragmentActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoaded();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if ("gatewaysdk".equals(uri.getScheme())) {
                    setResult(RESULT_OK, new android.content.Intent().putExtra("acsResult", uri.getQueryParameter("acsResult")));
                    finish();
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    protected void onPageLoading() {
    }

    protected void onPageLoaded() {
    }
}
