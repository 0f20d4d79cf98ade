package com.didi.didipay.web;

import android.app.Activity;
import android.os.Bundle;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.web.hybird.DidipayWebView;

/**
 * Stand-in for the wallet's web page container (not in the tree): shows the page's URL in the
 * wallet's web view; leaving it reports DDPSDKCodeCancel to the page's callback, unless the page reported.
 */
public class DidipayWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DidipayWebView webView = new DidipayWebView(this);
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
