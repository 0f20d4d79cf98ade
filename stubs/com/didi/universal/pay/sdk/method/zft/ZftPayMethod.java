package com.didi.universal.pay.sdk.method.zft;

import android.content.Context;

import com.didi.universal.pay.sdk.method.UnsupportedPayMethod;

/**
 * Stand-in for the universal pay SDK's ZftPayMethod: its payer app or SDK is not on this device, so the
 * channel always reports that it can't pay here.
 */
public class ZftPayMethod extends UnsupportedPayMethod {
    public ZftPayMethod(Context context) {
        super(context);
    }
}
