package com.didi.payment.paymethod.sign.channel.paypay.activity;

import android.app.Activity;
import android.content.Intent;

import com.didi.payment.base.router.ActivityRouter;
import com.didi.payment.paymethod.sign.channel.paypal.activity.PayPalSignWebActivity;

/**
 * Stand-in for the PayPay wallet's sign page (the PayPay channel's pages are not in the tree): the
 * PayPal sign page's web view under PayPay's own name.
 */
public class PayPaySignWebActivity extends PayPalSignWebActivity {

    public static void start(Activity activity, String signUrl, String backUrl, int pollingTimes,
                             int pollingFrequency, ActivityRouter.ResultCallback callback) {
        Intent intent = new Intent(activity, PayPaySignWebActivity.class);
        intent.putExtra("sign_url", signUrl);
        intent.putExtra("back_url", backUrl);
        ActivityRouter.with(activity).startForResult(intent, callback);
    }
}
