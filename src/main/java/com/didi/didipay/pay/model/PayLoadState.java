/*
 * Two states of the pay button; NORMAL is declared first, so its ordinal is 0.
 */
package com.didi.didipay.pay.model;

/**
 * The pay button: ready, or a payment on its way.
 */
public enum PayLoadState {
    NORMAL, LOADING
}
