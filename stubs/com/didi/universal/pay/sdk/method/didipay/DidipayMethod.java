package com.didi.universal.pay.sdk.method.didipay;

import android.content.Context;

import com.didi.didipay.pay.DidipayUtmInfo;
import com.didi.universal.pay.sdk.method.UnsupportedPayMethod;

/**
 * Stand-in for the universal pay SDK's DidipayMethod: its payer app or SDK is not on this device, so the
 * channel always reports that it can't pay here.
 */
public class DidipayMethod extends UnsupportedPayMethod {
    public DidipayMethod(Context context, DidipayUtmInfo utmInfo) {
        super(context);
    }
}
