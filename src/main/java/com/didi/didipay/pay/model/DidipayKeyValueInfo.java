/*
 * A detail row read through getters. type is matched exactly against "market", so null or any
 * other value reads as a plain row.
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * One row of an order's details: a title and its value; marketing rows are highlighted.
 */
public class DidipayKeyValueInfo implements Serializable {
    public String title;
    public String desc;
    public String type;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isMarketType() {
        return "market".equals(type);
    }
}
