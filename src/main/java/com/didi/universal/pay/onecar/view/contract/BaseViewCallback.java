package com.didi.universal.pay.onecar.view.contract;

/**
 * Base callback shared by the view callbacks
 */
public interface BaseViewCallback {
    /**
     * Lifecycle and result hooks shared by every view callback in this package.
     */
    void onReady();
    void onFinish();
    void onStateChanged(int oldState, boolean isVisible);
    void onResult(int resultCode, String result);
}
