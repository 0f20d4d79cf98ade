package com.didi.didipay.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.verify.callback.CallBackHolder;

/**
 * Stand-in for the wallet's native verify-password page (not in the tree; checking a payment
 * password needs the wallet's verify service): the page offers no check, and leaving it reports
 * DDPSDKCodeCancel to the caller.
 */
public class DidipayVerifyPwdActivity extends Activity {
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Didipay");
        setContentView(text);
    }

    @Override
    public void finish() {
        DidipayPageSDK.PageCallBack callBack = CallBackHolder.getCallBack();
        if (!reported && callBack != null) {
            reported = true;
            CallBackHolder.setCallBack(null);
            callBack.onResult(DDPSDKCode.DDPSDKCodeCancel, "", null);
        }
        super.finish();
    }
}
