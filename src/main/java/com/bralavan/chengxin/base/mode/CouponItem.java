/*
 * Serializable coupon record with public fields, mostly strings, for coupon names, dates, prices
 * and limits.
 */
package com.bralavan.chengxin.base.mode;

import java.io.Serializable;

/**
 * 优惠券实体协议
 */

public class CouponItem implements Serializable {

    public String couponName;
    public String from_date;
    public String to_date;
    public String couponDesc;
    public String name;
    public String type_id;
    public String right_id;
    public String price;
    public String discount;
    /**
     * Boxed Integer fields stay null when unset, unlike threshold, which is a primitive int
     * defaulting to 0.
     */
    public Integer type;
    public int threshold;
    public Integer status;
    public Integer strategyId;
    public String activityId;
    public String validPeriodDesc;
    public String thresholdDesc;
    public Integer is_receive;
    public Integer use_client_limit;


}
