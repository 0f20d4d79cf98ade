/*
 * Plain Serializable holder with public, mutable fields and no checks, so any field not set stays
 * null, 0 or false; being Serializable lets it travel in an Intent or Bundle.
 */
package com.didi.payment.creditcard.china.model;

import java.io.Serializable;

/**
 * What the add-card page submits: the card as typed (or scanned) and where the binding comes from.
 */
public class AddCardRequest implements Serializable {
    public String cardNumber;
    public String cardDate;
    public String cardCvv;
    public int cardType;
    public String cardRule;
    public boolean cardScanned;
    public String scannedCardNumber;
    public int bindType;
    public String orderId;
    public String productLine;
    public boolean isSignAfterOrder;
    public String timeCost;
}
