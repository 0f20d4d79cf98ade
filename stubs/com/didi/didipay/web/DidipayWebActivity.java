package com.didi.didipay.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DidipayWebParams;

/**
 * Stand-in for the wallet's web page container (not in the tree): shows the page's URL in a web
 * view; leaving it reports DDPSDKCodeCancel to the page's callback, unless the page reported.
 */
public class DidipayWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        DidipayWebParams params = (DidipayWebParams) getIntent().getSerializableExtra("didipay_extra_key_model");
        if (params != null && params.url != null) {
            webView.loadUrl(params.url);
        }
    }

    @Override
    public void finish() {
        DidipayPageSDK.TrackableCallBack callBack = DidipayPageSDK.getCallBack();
        if (callBack != null) {
            callBack.onResult(DDPSDKCode.DDPSDKCodeCancel, "", null);
            DidipayPageSDK.clearCallBack();
        }
        super.finish();
    }
}
