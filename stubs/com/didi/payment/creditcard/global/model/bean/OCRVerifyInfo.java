package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;

/**
 * Stand-in for the global card SDK's OCR check request (not in the tree): why the server wants
 * the card scanned.
 */
public class OCRVerifyInfo implements Serializable {
    public String title;
    public String message;
}
