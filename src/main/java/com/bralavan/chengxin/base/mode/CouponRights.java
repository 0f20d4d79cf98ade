/*
 * Serializable pair of ints: coupon count and maximum preferential price.
 */
package com.bralavan.chengxin.base.mode;

import java.io.Serializable;

public class CouponRights implements Serializable {

    public int couponsNum;
    public int maxPreferentialPrice;
}
