/*
 * Reads the server's text flags by exact string match, so null reads as false everywhere.
 * isAvaiable and isDisplay both test display_type for "1".
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * A discount (coupon) of the order: display_type "0" none on the sheet, "1" usable, "2" shown but
 * not usable, "3" hidden; chosen when selected is "1".
 */
public class DidipayDiscount implements Serializable {
    public String coupon_id;
    public String display_type;
    public String selected;
    public String title;
    public String info;
    public String desc;
    public String icon;
    public String expired_time;
    public String identical_rights_info;

    public boolean isAvaiable() {
        return "1".equals(display_type);
    }

    public boolean isDisplay() {
        return "1".equals(display_type);
    }

    /**
     * A "2" coupon is neither displayed nor invisible by these checks, which is how "shown but not
     * usable" is told apart.
     */
    public boolean isInVisible() {
        return "3".equals(display_type);
    }

    public boolean isSelected() {
        return "1".equals(selected);
    }
}
