/*
 * A serializable holder read through getters. order_info_list is a list of groups, each a list of
 * rows, and the getters return the stored values as they are, null included.
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * A finished payment as the result view shows it: the amount paid, the order's detail rows in
 * groups, and the discount line.
 */
public class DidipayResultInfo implements Serializable {
    public String pay_info;
    public String discount_desc;
    public List<List<DidipayKeyValueInfo>> order_info_list;

    public String getPayInfo() {
        return pay_info;
    }

    public String getDiscountDesc() {
        return discount_desc;
    }

    public List<List<DidipayKeyValueInfo>> getOrderInfoList() {
        return order_info_list;
    }
}
