package com.didi.universal.pay.sdk.method.visa;

import android.content.Context;

import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.model.ThirdPayResult;

/**
 * Stand-in for the universal pay SDK's VisaPayMethod: its payer app or SDK is not on this device, so the
 * channel always reports that it can't pay here.
 */
public class VisaPayMethod extends PayMethod {
    private int mChannelId;

    public VisaPayMethod(Context context, int channelId) {
        super(context);
        mChannelId = channelId;
    }

    @Override
    public <T> boolean checkDataValid(T t) {
        return t != null;
    }

    @Override
    public <T> boolean checkPaySupport(T t) {
        postPayResult(ThirdPayResult.NOT_SUPPORT);
        return false;
    }

    @Override
    public void dopay(PrepayInfo prepayInfo) {
        if (mCallBack != null) {
            mCallBack.onError(5, "not supported");
        }
    }

    @Override
    public int getChannelID() {
        return mChannelId;
    }

    @Override
    public int getRequestCodeForSign() {
        return 0;
    }
}
