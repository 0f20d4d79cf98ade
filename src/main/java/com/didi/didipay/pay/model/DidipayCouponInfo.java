/*
 * One page of a paged coupon list, with its last-page flag kept as text.
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the order's coupons; is_last_page "1" on the last one.
 */
public class DidipayCouponInfo implements Serializable {
    public List<DidipayDiscount> discount_list;
    public String is_last_page;
}
