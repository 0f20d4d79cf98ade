/*
 * Base for the pay channels. It holds the channel type and Context, routes a numeric write type to
 * one operation, and adapts the subclass-facing PayCallback to the caller's PayResponseCallback.
 * Subclasses override only the operations they support. Each default logs a warning and reports at
 * once: 0 for bind card, pay and unLimit, and 1 for sign, verify, open and upgrade.
 */
package com.didi.pay.method;

import android.content.Context;

import com.didi.pay.model.PayResponse;
import com.didi.payment.base.util.PayLog;

import java.util.Map;

public class PayMethod2 {

    /**
     * Channel id given by the factory. Subclasses compare it to pick behaviour and pass it on to
     * helpers.
     */
    protected int type;

    /**
     * Several subclasses cast this to Activity or FragmentActivity, so for those channels it must
     * be one.
     */
    protected Context context;

    public PayMethod2(int type, Context context) {
        this.type = type;
        this.context = context;
    }

    /**
     * Write types 5 and 10 both go to doPay, and 8 goes to unLimit. Any unlisted value is ignored
     * and no callback fires. Each branch builds its own wrapper, so the callback a subclass
     * receives is never null.
     */
    public void dispatch(int writeType, Map<String, Object> data, PayResponseCallback callback) {
        switch (writeType) {
            case 0:
                doBindCard(data, wrapCallback(callback));
                break;
            case 10:
                // fall through;
            case 5:
                doPay(data, wrapCallback(callback));
                break;
            case 2:
                doSign(data, wrapCallback(callback));
                break;
            case 9:
                doVerify(data, wrapCallback(callback));
                break;
            case 11:
                doOpen(data, wrapCallback(callback));
                break;
            case 12:
                doUpgrade(data, wrapCallback(callback));
                break;
            case 8:
                unLimit(data, wrapCallback(callback));
                break;

            default:
                break;
        }
    }


    /**
     * Copies code, message and data into a new PayResponse. A null caller callback drops the
     * result instead of failing.
     */
    private PayCallback wrapCallback(final PayResponseCallback callback) {
        return new PayCallback() {
            @Override
            public void onResult(int code, String msg, Map<String, Object> data) {
                PayResponse resp = new PayResponse();
                resp.code = code;
                resp.message = msg;
                resp.data = data;
                if (callback != null) {
                    callback.onResponse(resp);
                }
            }
        };
    }

    protected void doBindCard(Map<String, Object> data, PayCallback callback) {
        PayLog.logWarn("HummerPay", "PayMethod", "default method [bindCard] invoked, " +
                "call onResult direct.");
        callback.onResult(0, null, null);
    }

    protected void doPay(Map<String, Object> data, PayCallback callback) {
        PayLog.logWarn("HummerPay", "PayMethod", "default method [doPay] invoked, " +
                "call onResult direct.");
        callback.onResult(0, null, null);
    }

    protected void doSign(Map<String, Object> data, PayCallback callback) {
        PayLog.logWarn("HummerPay", "PayMethod", "default method [doSign] invoked, " +
                "call onResult direct.");
        callback.onResult(1, null, null);
    }

    protected void doVerify(Map<String, Object> data, PayCallback callback) {
        PayLog.logWarn("HummerPay", "PayMethod", "default method [verify] invoked, " +
                "call onResult direct.");
        callback.onResult(1, null, null);
    }

    protected void doOpen(Map<String, Object> data, PayCallback callback) {
        PayLog.logWarn("HummerPay", "PayMethod", "default method [open] invoked, " +
                "call onResult direct.");
        callback.onResult(1, null, null);
    }

    protected void doUpgrade(Map<String, Object> data, PayCallback callback) {
        PayLog.logWarn("HummerPay", "PayMethod", "default method [upgrade] invoked, " +
                "call onResult direct.");
        callback.onResult(1, null, null);
    }

    protected void unLimit(Map<String, Object> data, PayCallback callback) {
        PayLog.logWarn("HummerPay", "PayMethod", "default method [unLimit] invoked, " +
                "call onResult direct.");
        callback.onResult(0, null, null);
    }
}
