/*
 * Name and amount are kept as text, so no arithmetic is done on them here.
 */
package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * One deduction on the bill; type 1 is a coupon.
 */
public class DeductionInfo implements Serializable {
    public int type;
    public String couponId;
    public String name;
    public String amount;
}
