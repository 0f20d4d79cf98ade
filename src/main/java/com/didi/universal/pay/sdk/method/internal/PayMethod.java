/*
 * Base for pay channels. The caller sets a PayCallBack, runs checkDataValid and checkPaySupport,
 * then calls dopay. The subclass reports through mCallBack and records result codes with
 * postPayResult. The callback and mPayResult are per-instance state shared by the caller and the
 * subclass.
 */
package com.didi.universal.pay.sdk.method.internal;

import android.content.Context;

import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.util.LogUtil;

/**
 * One pay channel of the cashier: checks the server's request data, checks that the channel can
 * pay on this device, then pays and reports through the callback (onComplete: handed over, the
 * server has the outcome; onSuccess: the channel says paid; onError: failed or cancelled).
 */
public abstract class PayMethod {

    protected Context mContext;

    protected String mAppId;

    /**
     * Null until setPayCallBack and again after removeListener, so a subclass checks it before
     * calling, as InnerPayMethod does.
     */
    protected PayCallBack mCallBack;

    /**
     * The last ThirdPayResult code this method posted; -1 until one is posted.
     */
    protected int mPayResult = -1;

    public PayMethod(Context context) {
        mContext = context;
    }

    public void setPayCallBack(PayCallBack callBack) {
        mCallBack = callBack;
    }

    public abstract <T> boolean checkDataValid(T t);

    public abstract <T> boolean checkPaySupport(T t);

    public abstract void dopay(PrepayInfo prepayInfo);

    public abstract int getChannelID();

    public abstract int getRequestCodeForSign();

    public int getPayResult() {
        return mPayResult;
    }

    protected void postPayResult(int result) {
        // Stores the code for getPayResult and logs it with the channel id. It doesn't call the
        // callback.
        mPayResult = result;
        LogUtil.fi("PayMethod", "channel " + getChannelID() + " result " + result);
    }

    public void removeListener() {
        // Clears the callback so that a result arriving later is not reported.
        mCallBack = null;
    }

    public interface PayCallBack {
        void onSuccess();

        void onComplete();

        void onError(int code, String msg);
    }
}
