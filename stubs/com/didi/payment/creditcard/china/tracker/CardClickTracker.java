package com.didi.payment.creditcard.china.tracker;

import android.content.Context;

import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * Stand-in for the card SDK's click tracker (not in the tree): one event per click.
 */
public class CardClickTracker {
    public static void track(Context context, String event) {
        OmegaSDK.trackEvent(event);
    }
}
