/*
 * Adds option selection by option, channel and channel id, plus messages and errors, to the base
 * callback.
 */
package com.didi.universal.pay.onecar.view.contract;

/**
 * Listener for payment options
 */
public interface PaymentOptionsListener extends BaseViewCallback {
    void onOptionSelected(int payOption, int payChannel, String channelId);
    void onMessage(String message);
    void onError(String error);
}
