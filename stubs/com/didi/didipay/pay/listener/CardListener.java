package com.didi.didipay.pay.listener;

import com.didi.didipay.pay.model.DidipayCardItem;

/**
 * Stand-in for the wallet cashier's card list listener (the cashier module is not in the tree):
 * what the user does on the ways-to-pay list.
 */
public interface CardListener {
    void onBindCard();

    void onSignCard(String cardId);

    void onCardSelected(DidipayCardItem item);

    void onBack();
}
