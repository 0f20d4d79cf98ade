/*
 * Gathers the figures of a settlement as public fields with no accessors or logic: price totals,
 * discount amounts, promotions, money-off details and coupon lists. Amounts use boxed Double and
 * counts use boxed Integer, so any of them can be null, and unboxing a missing value throws
 * NullPointerException. allDiscountValue is a String instead.
 */
package com.bralavan.chengxin.base.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 结算信息实体
 */
public class Settlement implements Serializable {
    public String allDiscountValue;
    /**
     * 原始总价，不带满优惠
     */
    public Double originTotalPrice;
    public Double lineTotalPrice;
    public Double goodsDiscount;
    public Double couponAmount;
    public Double discountAmount;
    public Double totalSave;
    public Double moneyOffAmount;
    public Double totalPrice;
    public Double actualPayment;

    public List<PromotionsBean> promotions;
    public List<MoneyOffDetailsBean> moneyOffDetails;
    /**
     * Three lists share CouponBean: couponSelectionList, couponSelection and couponDisabledList.
     * This class does not relate or filter them.
     */
    public List<CouponBean> couponSelectionList;
    public List<CouponBean> couponSelection;
    public List<CouponBean> couponDisabledList;
    public Integer awardTaskStatus;

    /**
     * 优惠券信息
     */
    public static class CouponBean implements Serializable {
        public String batchId;
        public String id;
        public String rightId;
        public Integer type;
        public Integer threshold;
        public String enableTime;
        public String expireTime;
        public String couponRule;
        public String name;
        /**
         * 抵扣金额
         */
        public Double couponAmount;

        /**
         * 商品原价
         */
        public Double price;
        /**
         * 折扣后价格
         */
        public Double discountAmount;
        /**
         * 支付价格
         */
        public Double actualPayment;
    }

    /**
     * 满优惠信息
     */
    public static class MoneyOffDetailsBean implements Serializable {
        public String show_squeeze;
        public String money_off_id;
        public String money_off_title;
        public String money_off_satisfy;
        public String money_off_desc;
        public String money_off_type;
        public Double discount_money_off;

        /**
         * comboItems, money_off_gift and exchangeItems are wildcard lists, so their elements come
         * back untyped and the reader must cast them.
         */
        public List<?> comboItems;
        public List<?> money_off_gift;
        public List<MoneyOffGoodsBean> money_off_goods;
        public List<?> exchangeItems;

        public String jump_url;
        public String money_off_label;
        public String money_off_type_desc;

        /**
         * One goods line within a money-off entry. Its fields are boxed, so absent values stay
         * null.
         */
        public static class MoneyOffGoodsBean implements Serializable {
            public Integer goods_id;
            public String name;
            public String pic_urls;
            public Double price;
            public Double line_price;
            public Integer number;
        }
    }

    /**
     * 商品优惠信息
     */
    public static class PromotionsBean implements Serializable {
        /**
         * The only declared constructor sets name and discountFee and leaves every other field
         * null. Declaring it removes the implicit no-argument constructor.
         */
        public PromotionsBean(String name, Double discountFee) {
            this.name = name;
            this.discountFee = discountFee;
        }

        public String id;
        public String name;
        public String desc;
        /**
         * 商品优惠费用
         */
        public Double discountFee;
        public Integer type;
        public ExtBean ext;

        public static class ExtBean implements Serializable {
            public String activityType;
            public String batchId;
        }
    }
}
