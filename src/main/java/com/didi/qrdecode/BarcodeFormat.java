/*
 * Symbologies a decode may target, one constant per format.
 */
package com.didi.qrdecode;

/**
 * 条码类型
 */
public enum BarcodeFormat {
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    EAN_8,
    EAN_13,
    ITF,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E
}
