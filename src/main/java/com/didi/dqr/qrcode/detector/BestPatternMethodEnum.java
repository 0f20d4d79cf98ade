package com.didi.dqr.qrcode.detector;

/**
 * How the detector picks the best finder patterns; QrConfig selects one by index.
 */
public enum BestPatternMethodEnum {
    TYPE_MIX
}
