package com.didi.payment.creditcard.china.tracker;

import android.content.Context;

import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * Stand-in for the card SDK's binding tracker (not in the tree): the outcome of a binding page.
 */
public class CardTracker {
    public static void init() {
    }

    public static void onAddCardSuccessEvent(Context context) {
        OmegaSDK.trackEvent("pas_creditcard_bind_success");
    }

    public static void onAddCardFailureEvent(Context context) {
        OmegaSDK.trackEvent("pas_creditcard_bind_fail");
    }
}
