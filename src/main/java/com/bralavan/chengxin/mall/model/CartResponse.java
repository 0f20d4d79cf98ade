/*
 * A plain Serializable cart bean: a stock sum, text amounts for the total and the actual payment,
 * an integer discount and a list of coupon strings, each with a plain getter and setter.
 */
package com.bralavan.chengxin.mall.model;

import java.io.Serializable;
import java.util.List;

public class CartResponse implements Serializable {


    private int carCurrentStockSum;
    /**
     * The total and actual payment are kept as strings and passed through unparsed, unlike the int
     * discount.
     */
    private String totalPrice;
    private int discountAmount;
    private String actualPayment;
    private List<String> couponSelection;

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setActualPayment(String actualPayment) {
        this.actualPayment = actualPayment;
    }

    public String getActualPayment() {
        return actualPayment;
    }

    public void setCouponSelection(List<String> couponSelection) {
        this.couponSelection = couponSelection;
    }

    public List<String> getCouponSelection() {
        return couponSelection;
    }

    public void setCarCurrentStockSum(int carCurrentStockSum) {
        this.carCurrentStockSum = carCurrentStockSum;
    }

    public int getCarCurrentStockSum() {
        return carCurrentStockSum;
    }
}
