package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;

/**
 * Stand-in for the global card SDK's OCR check request (not in the tree); the page hands it on
 * without reading it.
 */
public class OCRVerifyInfo implements Serializable {
}
