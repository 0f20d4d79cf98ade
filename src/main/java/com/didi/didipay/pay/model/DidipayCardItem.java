/*
 * A list row built from flags kept as text. Each check is an exact string match, so null or
 * unknown values read as false. bindCard is the only plain boolean and marks the add-a-card row.
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * A row of the ways-to-pay list: a card or the balance (as DidipayCardInfo tells it), or the
 * row that binds a new card.
 */
public class DidipayCardItem implements Serializable {
    public String icon;
    public String dispay_name;
    public String desplay_type;
    public String selected;
    public String info;
    public String desc;
    public String special;
    public String need_sign;
    public String card_id;
    public String detail_type;
    public boolean bindCard;

    public boolean needBind() {
        return bindCard;
    }

    public boolean isDisplay() {
        return "1".equals(desplay_type);
    }

    /**
     * True for display type "2", a row shown greyed out. For "3" or any other value both isDisplay
     * and this are false.
     */
    public boolean unAvailable() {
        return "2".equals(desplay_type);
    }

    public boolean needSign() {
        return "1".equals(need_sign);
    }

    public boolean isSelected() {
        return "1".equals(selected);
    }

    /** The balance (detail_type "1") rather than a card. */
    public boolean isMoney() {
        return "1".equals(detail_type);
    }
}
