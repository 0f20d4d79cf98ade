package com.didi.universal.pay.sdk.method.ddcredit;

import android.content.Context;

import com.didi.universal.pay.sdk.method.UnsupportedPayMethod;

/**
 * Stand-in for the universal pay SDK's DDCreditPayMethod: its payer app or SDK is not on this device, so the
 * channel always reports that it can't pay here.
 */
public class DDCreditPayMethod extends UnsupportedPayMethod {
    public DDCreditPayMethod(Context context) {
        super(context);
    }
}
