package com.didi.universal.pay.biz.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.util.JsonUtil;

import java.io.Serializable;

/**
 * Stand-in for the universal pay SDK's cashier page base: reads the order from
 * "universal_pay_params" (object or JSON), shows the page's root with its pay view inside, and
 * leaves with code 1 (paid) or 2 (not paid).
 */
public abstract class UniversalPayBaseActivity extends FragmentActivity {
    protected UniversalPayParams payParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra("universal_pay_params");
        if (extra instanceof String) {
            payParams = JsonUtil.objectFromJson((String) extra, UniversalPayParams.class);
        } else if (extra instanceof UniversalPayParams) {
            payParams = (UniversalPayParams) extra;
        }
        setContentView(createRootView());
        IUniversalPayView payView = createPayView();
        getContainerView().addView(payView.getView());
    }

    public abstract ViewGroup createRootView();

    public abstract ViewGroup getContainerView();

    public abstract IUniversalPayView createPayView();

    protected void exitWithSuccess() {
        exit(1);
    }

    protected void exitWithCancel() {
        exit(2);
    }

    private void exit(int code) {
        Intent data = new Intent();
        data.putExtra("code", code);
        setResult(RESULT_OK, data);
        finish();
    }
}
