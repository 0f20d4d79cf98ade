/*
 * Serializable, so it can be placed in a Bundle; it carries a single int.
 */
package com.didi.pay.model;

import java.io.Serializable;

/**
 * The bank page's pay result, sent back under "BANK_PAY_RESULT".
 */
public class PayResult implements Serializable {
    public int result;
}
