/*
 * Starts a credit card binding screen. It uses either the domestic feature with creditCardParam or
 * the global API with globalCreditCardParam, tagged with channelType (150 by default, or a value
 * supplied by the caller). The screen's activity result comes back through onResult, which reports
 * it through the error callback.
 */
package com.didi.payment.paymethod.sign.channel.impl;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.payment.creditcard.open.DidiCreditCardFactory;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.SignParam;
import com.didi.payment.paymethod.sign.channel.SignChannel;

public class CreditCardSignChannel extends BaseSignChannel implements SignChannel {

    public CreditCardSignChannel(Context context) {
        super(context);
        channelType = 150;
    }

    public CreditCardSignChannel(Context context, int channelType) {
        super(context);
        this.channelType = channelType;
    }

    @Override
    public void startSign(@NonNull Fragment fragment, @NonNull SignParam signParam, SignSuccessCallback callback) {
        this.callback = callback;
        // creditCardParam wins when both are set; when neither is set, nothing is launched and no
        // callback fires.
        if (signParam.creditCardParam != null) {
            // A channelId of 0 counts as unset and is replaced by this channel's type, written
            // into the caller's parameter object.
            if (signParam.creditCardParam.channelId == 0) {
                signParam.creditCardParam.channelId = channelType;
            }
            DidiCreditCardFactory.createCreditCardFeature()
                    .startCreditCardActivity(fragment, signParam.creditCardParam, channelType);
        } else if (signParam.globalCreditCardParam != null) {
            DidiCreditCardFactory.createGlobalCreditCardApi()
                    .startAddCreditCardActivity(fragment, channelType, signParam.globalCreditCardParam);
        }
    }

    @Override
    public void onResult(int result) {
        // Both outcomes go through notifyResult, so RESULT_OK arrives as onError with code 0, and
        // any other result code, including cancel, becomes -2.
        if (result == Activity.RESULT_OK) {
            notifyResult(0, "");
        } else {
            notifyResult(-2, "");
        }
    }

    @Override
    public void onResume() {

    }
}
