/*
 * A serializable holder with a single text field describing the order.
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * The order a wallet payment is for: what was bought.
 */
public class DidipayOrderInfo implements Serializable {
    public String body;
}
