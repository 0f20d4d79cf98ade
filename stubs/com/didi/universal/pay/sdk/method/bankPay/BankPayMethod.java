package com.didi.universal.pay.sdk.method.bankPay;

import android.content.Context;

import com.didi.universal.pay.sdk.method.UnsupportedPayMethod;

/**
 * Stand-in for the universal pay SDK's BankPayMethod: its payer app or SDK is not on this device, so the
 * channel always reports that it can't pay here.
 */
public class BankPayMethod extends UnsupportedPayMethod {
    public BankPayMethod(Context context) {
        super(context);
    }
}
