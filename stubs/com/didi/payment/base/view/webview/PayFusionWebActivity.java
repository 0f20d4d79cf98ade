package com.didi.payment.base.view.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.base.view.webview.fusion.model.FusionBridgeModule;

import org.json.JSONObject;

/**
 * Stand-in for the pay base library's web page: shows the "WEB_MODEL" page in a WebView whose
 * script reaches the bridge functions as FusionBridge.invoke(name, json).
 */
public class PayFusionWebActivity extends FragmentActivity {
    private final FusionBridgeModule bridgeModule = new FusionBridgeModule();
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String invoke(String name, String json) {
                try {
                    JSONObject result = bridgeModule.invoke(name, TextUtils.isEmpty(json) ? null : new JSONObject(json));
                    return result == null ? null : result.toString();
                } catch (Exception e) {
                    return null;
                }
            }
        }, "FusionBridge");
        setContentView(webView);
        WebModel model = (WebModel) getIntent().getSerializableExtra("WEB_MODEL");
        if (model != null) {
            if (!TextUtils.isEmpty(model.title)) {
                setTitle(model.title);
            }
            if (!TextUtils.isEmpty(model.url)) {
                webView.loadUrl(model.url);
            }
        }
    }

    public FusionBridgeModule getBridgeModule() {
        return bridgeModule;
    }
}
