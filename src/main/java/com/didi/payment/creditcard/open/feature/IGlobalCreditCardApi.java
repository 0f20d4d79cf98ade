/*
 * DidiCreditCardFactory.createGlobalCreditCardApi implements it by copying param into a
 * SignCardParam and calling GlobalCreditCardAddActivity.start with the fragment and requestCode.
 */
package com.didi.payment.creditcard.open.feature;

import androidx.fragment.app.Fragment;

import com.didi.payment.creditcard.open.DidiGlobalAddCardData;

/**
 * Opens the global add-card page for a result.
 */
public interface IGlobalCreditCardApi {
    void startAddCreditCardActivity(Fragment fragment, int requestCode, DidiGlobalAddCardData.AddCardParam param);
}
