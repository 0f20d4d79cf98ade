package com.didi.didipay.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.didi.didipay.pay.DidipayTask;

/**
 * Stand-in for the wallet's cashier page (not in the tree; paying from the wallet needs its pay
 * service, which takes no money here): it shows the order's wallet, and leaving it reports a
 * cancelled payment to the order's callback.
 */
public class DidipayMainActivity extends Activity {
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
        DidipayTask.CallBack callBack = DidipayTask.getInstance().getPayListener();
        if (!reported && callBack != null) {
            reported = true;
            DidipayTask.getInstance().clearCallback();
            callBack.onCancel();
        }
        super.finish();
    }
}
