/*
 * Extends the base view callback with pay, cancel, retry, fail and generic action events raised by
 * a view.
 */
package com.didi.universal.pay.onecar.view.contract;

/**
 * Callback interface for action-based view interactions
 */
public interface ActionCallback extends BaseViewCallback {
    void onAction(int actionType, int errorCode, String message);
    void onPay(String channelId);
    void onCancel(String message);
    void onRetry(String message);
    void onFail(String error);
}
