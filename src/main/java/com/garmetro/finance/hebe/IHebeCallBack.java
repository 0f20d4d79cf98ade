/*
 * Callback contracts for the Hebe flows. PayCallBack reports each outcome with the order id;
 * HebeCallBack reports the same outcomes without one, and with a result text on success.
 */
package com.garmetro.finance.hebe;

/**
 * The Hebe wallet's callbacks.
 */
public interface IHebeCallBack {

    interface PayCallBack {
        void onCancel(String orderId);

        /**
         * HebeTask uses code -2 for invalid params and -1 for an unavailable wallet.
         */
        void onFail(String orderId, int code, String reason);

        void onProcess(String orderId);

        void onSuccess(String orderId);
    }

    interface HebeCallBack {
        void onCancel();

        void onFail(int code, String reason);

        void onProcess();

        void onSuccess(String result);
    }

    /** Password-free signing reports nothing back. */
    interface FreePwdCallBack {
    }
}
