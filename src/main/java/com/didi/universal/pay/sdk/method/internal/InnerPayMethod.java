/*
 * A PayMethod that accepts any data and any device. On dopay it ignores the request data and only
 * calls onComplete.
 */
package com.didi.universal.pay.sdk.method.internal;

import android.content.Context;

import com.didi.universal.pay.sdk.method.model.PrepayInfo;

/**
 * Channels the cashier server settles itself (balance, platform and unknown channels): nothing to
 * hand to another app, so paying only reports that the request is handed over.
 */
public class InnerPayMethod extends PayMethod {

    public InnerPayMethod(Context context) {
        super(context);
    }

    @Override
    public <T> boolean checkDataValid(T t) {
        return true;
    }

    @Override
    public <T> boolean checkPaySupport(T t) {
        return true;
    }

    @Override
    public void dopay(PrepayInfo prepayInfo) {
        // With no callback set, for example after removeListener, paying reports nothing.
        if (mCallBack != null) {
            mCallBack.onComplete();
        }
    }

    @Override
    public int getChannelID() {
        // Both ids are 0, and postPayResult logs 0 as the channel.
        return 0;
    }

    @Override
    public int getRequestCodeForSign() {
        return 0;
    }
}
