package com.didi.universal.pay.sdk.method.dcep;

import android.content.Context;

import com.didi.universal.pay.sdk.method.UnsupportedPayMethod;

/**
 * Stand-in for the universal pay SDK's DCEPPayMethod: its payer app or SDK is not on this device, so the
 * channel always reports that it can't pay here.
 */
public class DCEPPayMethod extends UnsupportedPayMethod {
    public DCEPPayMethod(Context context) {
        super(context);
    }
}
