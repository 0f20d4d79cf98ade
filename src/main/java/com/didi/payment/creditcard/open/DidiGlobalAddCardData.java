/*
 * Serves only as a namespace for AddCardParam, whose four fields DidiCreditCardFactory copies one
 * by one into a SignCardParam before the global page opens.
 */
package com.didi.payment.creditcard.open;

import java.io.Serializable;

/**
 * What the global add-card page needs to bind a card.
 */
public class DidiGlobalAddCardData {
    public static class AddCardParam implements Serializable {
        public int bindType;
        public String orderId;
        public String productLine;
        public boolean isSignAfterOrder;
    }
}
