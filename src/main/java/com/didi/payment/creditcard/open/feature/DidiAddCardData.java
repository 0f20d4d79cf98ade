/*
 * The outer class is only a namespace. Param's defaults (bind type 5, empty order id and product
 * line) hold whenever a caller leaves those fields unset.
 */
package com.didi.payment.creditcard.open.feature;

import java.io.Serializable;

/**
 * What a caller hands to the China card-binding page.
 */
public class DidiAddCardData {

    public static class Param implements Serializable {
        public int channelId;
        public int bindType = 5;
        public String orderId = "";
        public String productLine = "";
        public boolean isSignAfterOrder;
    }
}
