/*
 * DidiCreditCardFactory.createCreditCardFeature supplies the implementation, which copies param
 * into an AddCardActivityParam and launches CreditCardAddActivity from the fragment.
 */
package com.didi.payment.creditcard.open.feature;

import androidx.fragment.app.Fragment;

/**
 * Opens the China card-binding page; its result comes back to the fragment under requestCode.
 */
public interface ICreditCardFeature {
    void startCreditCardActivity(Fragment fragment, DidiAddCardData.Param param, int requestCode);
}
