/*
 * Holds extra-name constants; ORDER_ID carries an order's id between screens.
 */
package com.bralavan.chengxin.core.utils;

/**
 * Names of the extras that start screens.
 */
public class IntentKeys {

    public static final String ORDER_ID = "orderId";
}
