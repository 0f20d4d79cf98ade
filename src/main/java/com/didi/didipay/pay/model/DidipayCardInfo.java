/*
 * Holds the server's flags as strings and turns them into booleans by exact match with "1" or "3".
 * Any other value, including null, counts as false.
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * A way to pay from the wallet (a bank card, or the balance when detail_type is "1"): usable
 * when display_type is "1", shown but unusable when "2", hidden when "3"; chosen when selected is
 * "1", and needing signing first when need_sign is "1".
 */
public class DidipayCardInfo implements Serializable {
    public String card_id;
    public String dispay_name;
    public String display_type;
    public String selected;
    public String need_sign;
    public String icon;
    public String info;
    public String desc;
    public String special_hint;
    public String detail_type;

    public boolean isDisplay() {
        return "1".equals(display_type);
    }

    /**
     * True only for "3". A "2" card is neither displayed by isDisplay nor invisible here, which is
     * how callers see it as shown but unusable.
     */
    public boolean isInVisible() {
        return "3".equals(display_type);
    }

    public boolean isSelected() {
        return "1".equals(selected);
    }

    public boolean needSign() {
        return "1".equals(need_sign);
    }
}
