/*
 * Gson-mapped coupon response with two groups, first-order coupons and first-order return coupons.
 * Each group holds a total amount string and a list of coupons whose fields are all strings. The
 * two groups have the same fields but separate nested classes, so a coupon from one list is not
 * the type of the other. DialogTypeInfoResponse reuses these nested coupon classes for its own
 * lists. Every class is Serializable and every field is private behind a getter and setter.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券响应对象
 */
public class CouponResponse implements Serializable {

    /**
     * Null when the JSON has no firstOrderCouponList key, so callers check before reading the
     * list.
     */
    @SerializedName("firstOrderCouponList")
    private FirstOrderCouponListBean firstOrderCouponList;
    /**
     * Same null rule as the first group.
     */
    @SerializedName("firstOrderReturnCouponList")
    private FirstOrderReturnCouponListBean firstOrderReturnCouponList;

    /**
     * Returns the stored group object itself, not a copy.
     */
    public FirstOrderCouponListBean getFirstOrderCouponList() {
        return firstOrderCouponList;
    }

    /**
     * Replaces the group wholesale; passing null clears it.
     */
    public void setFirstOrderCouponList(FirstOrderCouponListBean firstOrderCouponList) {
        this.firstOrderCouponList = firstOrderCouponList;
    }

    public FirstOrderReturnCouponListBean getFirstOrderReturnCouponList() {
        return firstOrderReturnCouponList;
    }

    public void setFirstOrderReturnCouponList(FirstOrderReturnCouponListBean firstOrderReturnCouponList) {
        this.firstOrderReturnCouponList = firstOrderReturnCouponList;
    }

    /**
     * Group of coupons with the amount total kept as text.
     */
    public static class FirstOrderCouponListBean implements Serializable {

        /**
         * Kept as the string received; nothing here parses it as a number.
         */
        @SerializedName("totalAmountYuan")
        private String totalAmountYuan;
        /**
         * The annotation fixes the JSON key, so renaming the Java field keeps the wire format.
         */
        @SerializedName("couponList")
        private List<CouponListBean> couponList;

        public String getTotalAmountYuan() {
            return totalAmountYuan;
        }

        public void setTotalAmountYuan(String totalAmountYuan) {
            this.totalAmountYuan = totalAmountYuan;
        }

        /**
         * Returns the stored list, so changes a caller makes show up in this response.
         */
        public List<CouponListBean> getCouponList() {
            return couponList;
        }

        /**
         * Stores the given list reference as is.
         */
        public void setCouponList(List<CouponListBean> couponList) {
            this.couponList = couponList;
        }

        /**
         * One coupon; every field is a string.
         */
        public static class CouponListBean implements Serializable {

            @SerializedName("couponName")
            private String couponName;
            @SerializedName("goodsLimitDesc")
            private String goodsLimitDesc;
            /**
             * Threshold as text only; this class carries no numeric threshold.
             */
            @SerializedName("thresholdDesc")
            private String thresholdDesc;
            /**
             * Enable and expire times stay raw strings; no date parsing happens in this class.
             */
            @SerializedName("validEnableTime")
            private String validEnableTime;
            @SerializedName("validExpireTime")
            private String validExpireTime;
            /**
             * A ready-made period description, kept apart from the raw times above.
             */
            @SerializedName("validPeriodDesc")
            private String validPeriodDesc;
            /**
             * Amount as received, with no conversion or validation in the setter.
             */
            @SerializedName("amountYuan")
            private String amountYuan;

            /**
             * Accessors return fields directly; none fall back to a default when a field is null.
             */
            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public String getAmountYuan() {
                return amountYuan;
            }

            public void setAmountYuan(String amountYuan) {
                this.amountYuan = amountYuan;
            }

            public String getThresholdDesc() {
                return thresholdDesc;
            }

            public void setThresholdDesc(String thresholdDesc) {
                this.thresholdDesc = thresholdDesc;
            }

            public String getGoodsLimitDesc() {
                return goodsLimitDesc;
            }

            public void setGoodsLimitDesc(String goodsLimitDesc) {
                this.goodsLimitDesc = goodsLimitDesc;
            }

            public String getValidEnableTime() {
                return validEnableTime;
            }

            public void setValidEnableTime(String validEnableTime) {
                this.validEnableTime = validEnableTime;
            }

            public String getValidExpireTime() {
                return validExpireTime;
            }

            public void setValidExpireTime(String validExpireTime) {
                this.validExpireTime = validExpireTime;
            }

            public String getValidPeriodDesc() {
                return validPeriodDesc;
            }

            public void setValidPeriodDesc(String validPeriodDesc) {
                this.validPeriodDesc = validPeriodDesc;
            }
        }
    }

    /**
     * Mirrors FirstOrderCouponListBean field for field but is a distinct type.
     */
    public static class FirstOrderReturnCouponListBean implements Serializable {

        @SerializedName("totalAmountYuan")
        private String totalAmountYuan;
        /**
         * Holds this group's own CouponListBean, not the first group's class.
         */
        @SerializedName("couponList")
        private List<CouponListBean> couponList;

        /**
         * Return-group total, a string like the first group's.
         */
        public String getTotalAmountYuan() {
            return totalAmountYuan;
        }

        public void setTotalAmountYuan(String totalAmountYuan) {
            this.totalAmountYuan = totalAmountYuan;
        }

        /**
         * Returns the stored list without copying.
         */
        public List<CouponListBean> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<CouponListBean> couponList) {
            this.couponList = couponList;
        }

        /**
         * Same seven string fields as the first group's coupon; Gson maps by key, so their
         * different order here changes nothing.
         */
        public static class CouponListBean implements Serializable {

            /**
             * Null when the key is absent from the JSON.
             */
            @SerializedName("amountYuan")
            private String amountYuan;
            @SerializedName("couponName")
            private String couponName;
            @SerializedName("goodsLimitDesc")
            private String goodsLimitDesc;
            @SerializedName("thresholdDesc")
            private String thresholdDesc;
            @SerializedName("validEnableTime")
            private String validEnableTime;
            @SerializedName("validExpireTime")
            private String validExpireTime;
            @SerializedName("validPeriodDesc")
            private String validPeriodDesc;

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public String getAmountYuan() {
                return amountYuan;
            }

            public void setAmountYuan(String amountYuan) {
                this.amountYuan = amountYuan;
            }

            public String getThresholdDesc() {
                return thresholdDesc;
            }

            public void setThresholdDesc(String thresholdDesc) {
                this.thresholdDesc = thresholdDesc;
            }

            public String getGoodsLimitDesc() {
                return goodsLimitDesc;
            }

            public void setGoodsLimitDesc(String goodsLimitDesc) {
                this.goodsLimitDesc = goodsLimitDesc;
            }

            public String getValidEnableTime() {
                return validEnableTime;
            }

            public void setValidEnableTime(String validEnableTime) {
                this.validEnableTime = validEnableTime;
            }

            /**
             * Plain accessor; returns null until set or parsed.
             */
            public String getValidExpireTime() {
                return validExpireTime;
            }

            public void setValidExpireTime(String validExpireTime) {
                this.validExpireTime = validExpireTime;
            }

            public String getValidPeriodDesc() {
                return validPeriodDesc;
            }

            public void setValidPeriodDesc(String validPeriodDesc) {
                this.validPeriodDesc = validPeriodDesc;
            }
        }
    }
}
