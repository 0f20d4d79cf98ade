package com.didi.universal.pay.sdk.method.paypal;

import android.content.Context;

import com.didi.universal.pay.sdk.method.UnsupportedPayMethod;

/**
 * Stand-in for the universal pay SDK's PaypalMethod: its payer app or SDK is not on this device, so the
 * channel always reports that it can't pay here.
 */
public class PaypalMethod extends UnsupportedPayMethod {
    public PaypalMethod(Context context) {
        super(context);
    }
}
