/*
 * Opens CreditPayActivity from the given fragment with the credit pay parameters. When the result
 * comes back through onResult, it reports success through finishSuccess (code 0), or -2 for any
 * result other than RESULT_OK.
 */
package com.didi.payment.paymethod.sign.channel.impl;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.payment.paymethod.creditpay.activity.CreditPayActivity;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.SignParam;
import com.didi.payment.paymethod.sign.channel.SignChannel;

public class CreditPaySignChannel extends BaseSignChannel implements SignChannel {

    public CreditPaySignChannel(Context context) {
        super(context);
        channelType = 161;
    }

    @Override
    public void startSign(@NonNull Fragment fragment, @NonNull SignParam signParam, SignSuccessCallback callback) {
        this.callback = callback;
        // No server request comes before this launch; the callback is stored first so onResult has
        // somewhere to report.
        CreditPayActivity.start(fragment, signParam.creditPayParam);
    }

    @Override
    public void onResult(int result) {
        if (result == Activity.RESULT_OK) {
            finishSuccess();
        } else {
            notifyResult(-2, "");
        }
    }

    @Override
    public void onResume() {

    }
}
