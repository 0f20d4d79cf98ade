package com.didi.universal.pay.sdk.method;

import android.content.Context;

import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.model.ThirdPayResult;

/**
 * Stand-in base of the universal pay SDK's channels whose payer app or SDK is not on this device:
 * such a channel always reports that it can't pay here.
 */
public class UnsupportedPayMethod extends PayMethod {
    protected int mChannelId;

    public UnsupportedPayMethod(Context context) {
        super(context);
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
