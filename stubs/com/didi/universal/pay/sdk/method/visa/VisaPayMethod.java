package com.didi.universal.pay.sdk.method.visa;

import android.content.Context;

import com.didi.universal.pay.sdk.method.UnsupportedPayMethod;

/**
 * Stand-in for the universal pay SDK's VisaPayMethod: its payer app or SDK is not on this device, so the
 * channel always reports that it can't pay here.
 */
public class VisaPayMethod extends UnsupportedPayMethod {
    public VisaPayMethod(Context context, int channelId) {
        super(context);
        mChannelId = channelId;
    }
}
