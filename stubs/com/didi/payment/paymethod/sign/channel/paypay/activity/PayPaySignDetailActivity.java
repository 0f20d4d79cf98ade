package com.didi.payment.paymethod.sign.channel.paypay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.payment.base.router.ActivityRouter;

/**
 * Stand-in for the PayPay wallet's signed-account page (not in the tree): shows the account and
 * ends with RESULT_OK when the user unbinds it; back leaves it bound.
 */
public class PayPaySignDetailActivity extends Activity {

    public static void start(Activity activity, String email, ActivityRouter.ResultCallback callback) {
        Intent intent = new Intent(activity, PayPaySignDetailActivity.class);
        intent.putExtra("email", email);
        ActivityRouter.with(activity).startForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView account = new TextView(this);
        account.setText(getIntent().getStringExtra("email"));
        layout.addView(account);
        Button unbind = new Button(this);
        unbind.setText("Unbind");
        unbind.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        layout.addView(unbind);
        setContentView(layout);
    }
}
