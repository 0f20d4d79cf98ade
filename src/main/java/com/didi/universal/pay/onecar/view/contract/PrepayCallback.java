/*
 * Adds prepay events to the base callback: pay type and result reports, errors, and requests to
 * show screens or close the view.
 */
package com.didi.universal.pay.onecar.view.contract;

/**
 * Callback interface for prepay actions
 */
public interface PrepayCallback extends BaseViewCallback {
    void onPayTypeChanged(int tripCountType);
    void onPayResult(int errorCode, int tripCountType, String message);
    void onPayError(String error);
    void showPayResult();
    void showGuaranty();
    void showPrepay();
    void closeView();
}
