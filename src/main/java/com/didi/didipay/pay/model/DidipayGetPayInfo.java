/*
 * Nests the payment sheet answer in plain serializable holders. The top level points to the order,
 * the extra texts, the discount, the balance and the card list. Each nested class turns its own
 * text flags into booleans by exact match with "1".
 */
package com.didi.didipay.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * The wallet's answer for an order to pay: the order, the amounts and texts of the sheet, the
 * discount, the balance row and the ways to pay.
 */
public class DidipayGetPayInfo implements Serializable {
    public DidipayOrderInfo order_info;
    public ExtraInfo extra_info;
    public DidipayDiscount discount;
    public BalanceInfo balance_info;
    /**
     * Each entry is a DidipayCardInfo with its own display and selection flags.
     */
    public List<DidipayCardInfo> bank_card_list;

    /**
     * The amount to pay and the original one, the pay button's texts, and the password-free
     * agreement: offered when need_sign is "1", ticked when sign_selected is "1".
     */
    public static class ExtraInfo implements Serializable {
        public String pay_info;
        public String origin_info;
        public String need_sign;
        public String sign_selected;
        public String agreement_info_url;
        public String combine_pay_desc;
        public String pay_btn_desc;
        public String agreement_pay_btn_desc;
        public BindCardInfo bindCardInfo;

        /**
         * A missing need_sign reads as false, so the agreement is then not offered.
         */
        public boolean isNeedSign() {
            return "1".equals(need_sign);
        }

        public boolean isSelectedSign() {
            return "1".equals(sign_selected);
        }
    }

    /** The row that binds a new card. */
    public static class BindCardInfo implements Serializable {
        public String icon;
        public String title;
        public String desc;
        public String card_disc_desc;
    }

    /**
     * The balance row: display_type "1" usable, "2" shown but not usable; ticked when selected is
     * "1".
     */
    public static class BalanceInfo implements Serializable {
        public String display_type;
        public String selected;
        public String detail_name;
        public String balance_name;

        /**
         * Only "1" counts, and "2" and null both read as not displayed, so telling a
         * shown-but-unusable row from an absent one needs display_type itself.
         */
        public boolean isDisplay() {
            return "1".equals(display_type);
        }
    }
}
