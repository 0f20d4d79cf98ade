/*
 * Holds one listener of each of four marker interfaces (pay, result, cancel, error) in public
 * fields that callers set and read directly. Because the constructor is private, the instance
 * comes from ReflectUtils.getInstance. The clear methods null these fields so that old callbacks
 * are dropped.
 */
package com.didi.universal.pay.sdk.method.internal;

import com.didi.sdk.util.ReflectUtils;

/**
 * 支付回调管理器
 */
public class PayCallbackHolder {

    public interface PayListener {}

    public interface CancelListener {}

    public interface ErrorListener {}

    public interface ResultListener {}

    public PayListener payListener;
    public ResultListener resultListener;
    public CancelListener cancelListener;
    public ErrorListener errorListener;

    private PayCallbackHolder() {}

    public static PayCallbackHolder getInstance() {
        return ReflectUtils.getInstance(PayCallbackHolder.class);
    }

    public void clearPayListener() {
        payListener = null;
    }

    public void clearCancelListener() {
        cancelListener = null;
    }

    public void clearErrorListener() {
        errorListener = null;
    }

    public void clearResultListener() {
        resultListener = null;
    }

    /**
     * Resets all four slots; any listener needed afterwards must be assigned again.
     */
    public void clearAll() {
        clearPayListener();
        clearCancelListener();
        clearErrorListener();
        clearResultListener();
    }

}
