package com.didi.qrdecode;

/**
 * 解码提示的键
 */
public enum DecodeHintType {
    /** The formats to look for, a Collection of BarcodeFormat. */
    POSSIBLE_FORMATS
}
